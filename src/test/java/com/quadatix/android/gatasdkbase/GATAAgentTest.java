/*
 * Checks GATAAgent against the test server by reading the JSON records that reach /apimob/upload.
 * Each request body there carries a data array of records with a numeric type and an optional
 * action. initAgent saves the default uncaught-exception handler, initialises the agent and points
 * GATAConstant's host at the server. stopAgent pauses the agent, clears the user info and restores
 * that handler. The record helper waits for the first matching record of a type, and records lists
 * all of them in order. Together they let tests tell records sent at once from those held until
 * roleLogout.
 */
package com.quadatix.android.gatasdkbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallerio.server.PublisherServer;
import com.dallerio.test.SdkTestBase;
import com.quadatix.android.gatasdkbase.GATAConstant.GATAAction;
import com.quadatix.android.gatasdkbase.enums.GATATaskType;
import com.quadatix.android.gatasdkbase.util.GATASharedPreferenceHelper;
import com.quadatix.android.gatasdkbase.util.GATAUserUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GATAAgentTest extends SdkTestBase {

	/**
	 * Restored after each test because the crash test installs its own handler, and the agent
	 * passes crashes on to whatever handler was set before it.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	@Before
	public void initAgent() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		GATAAgent.initApplication(activity.getApplication());
		GATAConstant.setHOST_PATH(server.baseUrl());
	}

	@After
	public void stopAgent() {
		GATAAgent.onPause();
		GATAUserUtil.getInstance().getUserBean().clearUserInfo();
		Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
	}

	@Test
	public void uncaughtExceptionBecomesCrashRecordAndIsHandedOn() throws Exception {
		List<Throwable> handedOn = new ArrayList<Throwable>();
		// Set before initApplication runs again, so the agent's handler passes the crash on to
		// this one.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
		GATAAgent.initApplication(activity.getApplication());
		Thread game = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		game.start();
		// join waits until the thread has died, by which point the uncaught handler has already
		// run in it.
		game.join();
		assertTrue(record(GATAConstant.ERR_TYPE, -1).getString("error").contains("boom"));
		assertEquals("boom", handedOn.get(0).getMessage());
	}

	@Test
	public void initContextSavesHostFetchesConfigAndCountsTheLaunchOnce() throws Exception {
		GATAAgent.initContext(activity, GATAConstant.GATACountry.GATA_KOREA);
		assertEquals(GATAConstant.GATACountry.GATA_KOREA.getText(), GATASharedPreferenceHelper.getHost(activity));
		// The host path is pointed back at the server after initContext, so uploads keep going to
		// it.
		GATAConstant.setHOST_PATH(server.baseUrl());
		GATAAgent.onStart();
		GATAAgent.onResume();
		// The first start and resume count as the first launch: launchCount 1, firstOpen YES, and
		// exactly one GAME_START record is sent.
		JSONObject launch = record(GATAConstant.GAME_START, -1);
		assertEquals(1, launch.getInt("launchCount"));
		assertEquals(GATAConstant.GATAFirstOpen.YES.getFlag(), launch.getString("firstOpen"));
		assertEquals(1, records(server, GATAConstant.GAME_START).size());
		waitUntil("config", () -> !server.requests("/apimob/config").isEmpty());
	}

	@Test
	public void lifecycleRunsSessionUploadPingAndHeartbeat() throws Exception {
		GATAAgent.roleLogin("hero", "s1", 3);
		String session = record(GATAConstant.LOGIN_TYPE, GATAAction.GATA_LOGIN.ordinal()).getString("session");
		GATAAgent.onStart();
		GATAAgent.onResume();
		// roleLogin opens a session, and the cycle record sent on resume carries the same session
		// id.
		assertEquals(session, record(GATAConstant.CYCLE_TYPE, -1).getString("session"));
		waitUntil("ping", () -> server.requests("/apimob/detectIpList").size() == 1);
		GATAAgent.onPause();
		GATAAgent.onStop();
		// The main looper clock is moved 31 seconds ahead while the agent is stopped. After that,
		// the next start sends the foreground-time record and a second ping, and later events
		// carry a new session id.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		GATAAgent.onStart();
		GATAAgent.onResume();
		assertEquals(0, record(GATAConstant.PING_TYPE, -1).getInt("result"));
		JSONObject foreground = record(GATAConstant.LOGIN_TYPE, GATAAction.GATA_TIME.ordinal());
		assertEquals("hero", foreground.getString("accountId"));
		assertTrue(foreground.getLong("duration") >= 0);
		waitUntil("second ping", () -> server.requests("/apimob/detectIpList").size() == 2);
		GATAAgent.setEvent("back");
		assertNotEquals(session, record(GATAConstant.MY_EVENT, -1).getString("session"));
	}

	@Test
	public void roleCallsAreSentAndAttributesGoOutAtLogout() throws Exception {
		GATAAgent.roleCreate("hero", "s1");
		assertEquals("s1", record(GATAConstant.LOGIN_TYPE, GATAAction.GATA_REGIST.ordinal()).getString("serverId"));
		// roleCreate and gaeaLogin are sent at once. The gaeaId given to gaeaLogin then appears on
		// the role login record.
		GATAAgent.gaeaLogin("g7", "google");
		assertEquals("google", record(GATAConstant.GAEA_LOGIN, -1).getString("loginType"));
		GATAAgent.roleLogin("hero", "s1", 5);
		assertEquals("g7", record(GATAConstant.LOGIN_TYPE, GATAAction.GATA_LOGIN.ordinal()).getString("gaeaId"));
		// Level, age and gender records only arrive with roleLogout, together with the logout and
		// cycle records. Gender 1 comes back as the ordinal of GATA_Female.
		GATAAgent.setLevel(6);
		GATAAgent.setAge(20);
		GATAAgent.setGender(1);
		GATAAgent.roleLogout();
		assertEquals(6, record(GATAConstant.USER_LEVEL, -1).getInt("level"));
		assertEquals(20, record(GATAConstant.USER_AGE, -1).getInt("age"));
		assertEquals(GATAConstant.GATAGender.GATA_Female.ordinal(), record(GATAConstant.USER_GENDER, -1).getInt("gender"));
		assertEquals("hero", record(GATAConstant.LOGIN_TYPE, GATAAction.GATA_LOGOUT.ordinal()).getString("accountId"));
		assertEquals("hero", record(GATAConstant.CYCLE_TYPE, -1).getString("accountId"));
	}

	@Test
	public void gameplayRecordsAreQueuedAndRechargeAndEventsGoAtOnce() throws Exception {
		GATAAgent.onRecharge("tx1", "gems100", "100", "gem", "google", 0);
		JSONObject recharge = record(GATAConstant.VIRTUALCURRENCY, -1);
		assertEquals("100", recharge.getString("currencyAmount"));
		assertEquals(GATAConstant.GATAOrderResult.GATA_Succ.ordinal(), recharge.getInt("orderStatus"));
		GATAAgent.onTaskBegin("t1", GATATaskType.GATA_Daily);
		GATAAgent.onTaskComplete("t1", "boss beaten", 1);
		GATAAgent.lost("shop", "gold", 10, 90);
		GATAAgent.gain("quest", "gold", 5, 95);
		GATAAgent.purchaseItem("i1", "potion", 2, 20, "gem", "shop", 3);
		GATAAgent.getItem("i2", "sword", 1, "drop", 4);
		GATAAgent.consumeItem("i1", "potion", 1, "heal", 4);
		GATAAgent.setEvent("boss");
		assertEquals("boss", record(GATAConstant.MY_EVENT, -1).getString("identifier"));
		// Recharge and custom events are awaited right away, while task, coin and item records
		// stay queued. No TASK_START record has arrived before roleLogout.
		assertEquals(0, records(server, GATAConstant.TASK_START).size());
		GATAAgent.roleLogout();
		assertEquals(GATATaskType.GATA_Daily.ordinal(), record(GATAConstant.TASK_START, -1).getInt("taskType"));
		// onTaskComplete with result 1 is recorded as GATA_Fail.
		assertEquals(GATAConstant.GATATaskResult.GATA_Fail.ordinal(), record(GATAConstant.TASK_COMPLETE, -1).getInt("taskResult"));
		// lost(shop, gold, 10, 90) keeps 90 as left, and gain(quest, gold, 5, 95) keeps 5 as
		// amount.
		assertEquals(90, record(GATAConstant.COIN_LOST, -1).getLong("left"));
		assertEquals(5, record(GATAConstant.COIN_GAIN, -1).getLong("amount"));
		assertEquals(20, record(GATAConstant.ITEM_PURCHASE, -1).getInt("virtualCurrency"));
		assertEquals("drop", record(GATAConstant.ITEM_GET, -1).getString("reason"));
		assertEquals("heal", record(GATAConstant.ITEM_CONSUME, -1).getString("reason"));
	}

	@Test
	public void deviceTokenIsSentOncePerTokenAndPushReceiptRestoresTheSavedHost() throws Exception {
		GATAAgent.registDeviceToken("tok1");
		GATAAgent.registDeviceToken("tok1");
		GATAAgent.registDeviceToken("tok2");
		// The repeated tok1 is not sent again, so two DEVICE_TOKEN records arrive, and the second
		// is tok2.
		waitUntil("two tokens", () -> records(server, GATAConstant.DEVICE_TOKEN).size() == 2);
		assertEquals("tok2", records(server, GATAConstant.DEVICE_TOKEN).get(1).getString("deviceToken"));
		GATAAgent.openPushMessage("log1");
		assertEquals("log1", record(GATAConstant.PUSH_MESSAGE_OPEN, -1).getString(GATAAgent.GAEALOG));
		// A server that is started and stopped at once gives an address with nothing listening.
		// With the host path pointing there, receivePushMessage still reaches the test server
		// through the host saved in shared preferences.
		PublisherServer gone = PublisherServer.start();
		gone.stop();
		GATAConstant.setHOST_PATH(gone.baseUrl());
		GATASharedPreferenceHelper.setHost(activity, server.baseUrl());
		GATAAgent.receivePushMessage("log2");
		assertEquals("log2", record(GATAConstant.PUSH_MESSAGE_RECEIVE, -1).getString(GATAAgent.GAEALOG));
	}

	@Test
	public void refusedRecordsStayQueuedAndAreDroppedOnceSent() throws Exception {
		// Uploads are answered with code 1 and msg busy, and the refused record stays in the
		// queue.
		server.route("/apimob/upload", request -> PublisherServer.Reply.json("{\"code\":1,\"msg\":\"busy\"}"));
		GATAAgent.setEvent("first");
		waitUntil("refused upload", () -> server.requests("/apimob/upload").size() == 1);
		PublisherServer next = PublisherServer.start();
		try {
			// Later uploads go to a second server. The refused first event is sent there along
			// with the second one, then dropped, so the third upload adds only one record.
			GATAConstant.setHOST_PATH(next.baseUrl());
			GATAAgent.setEvent("second");
			waitUntil("both events", () -> records(next, GATAConstant.MY_EVENT).size() == 2);
			assertEquals("first", records(next, GATAConstant.MY_EVENT).get(0).getString("identifier"));
			GATAAgent.setEvent("third");
			waitUntil("third", () -> records(next, GATAConstant.MY_EVENT).size() == 3);
			assertEquals("third", records(next, GATAConstant.MY_EVENT).get(2).getString("identifier"));
		} finally {
			next.stop();
		}
	}

	/** Waits for a record of the type (and action, -1 for any) to reach the stand-in. */
	private JSONObject record(int type, int action) {
		// Polls records until one of the type matches the action. optInt gives -1 for a record
		// without an action, so such a record matches only when -1 is passed, and any action then
		// matches. found holds the first match, because the wait stops there.
		List<JSONObject> found = new ArrayList<JSONObject>();
		waitUntil("record " + type + "/" + action, () -> {
			for (JSONObject record : records(server, type)) {
				if (action == -1 || record.optInt("action", -1) == action) {
					found.add(record);
					return true;
				}
			}
			return false;
		});
		return found.get(0);
	}

	/** The records of a type that a stand-in was sent, oldest first. */
	private static List<JSONObject> records(PublisherServer to, int type) {
		// Parses each upload body in request order and keeps the data entries whose type equals
		// the one asked for, in array order. A body that is not JSON, or that lacks data, fails
		// the test as an AssertionError.
		List<JSONObject> found = new ArrayList<JSONObject>();
		try {
			for (PublisherServer.Request request : to.requests("/apimob/upload")) {
				JSONArray data = new JSONObject(request.body).getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					if (data.getJSONObject(i).getInt("type") == type) {
						found.add(data.getJSONObject(i));
					}
				}
			}
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
		return found;
	}
}
