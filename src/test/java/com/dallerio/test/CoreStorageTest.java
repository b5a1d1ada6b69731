/*
 * Checks ticket signing, logout, the stored account and configuration tables, and the language
 * texts through the SDK's own classes against the test server. Ticket tests route a path to
 * ticketServer, which recomputes the request's MD5 signature and signs its reply with either the
 * same cert or a different string. sendTicket waits for whichever listener callback fires. The
 * database tests first run DalleRio.init through initSdk, then act and read DalleRio.db directly.
 */
package com.dallerio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Bundle;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.server.PublisherServer.Reply;
import com.dallerio.server.PublisherServer.Route;
import com.ixraren.DalleRioTicket;
import com.weldeza.authorization.GaeaPlatformAutoRegist;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** Signed tickets, logout, the account and configuration tables, language texts. */
public class CoreStorageTest extends SdkTestBase {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes. BigInteger(1, d) keeps the value positive, and %032x
	 * pads with leading zeros, so a digest starting with a zero byte still gives 32 characters.
	 */
	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}

	/** Checks the ticket's signature and answers signed with the ticket's cert, or a forged one. */
	private static Route ticketServer(final boolean forged) {
		return r -> {
			JSONObject ticket = new JSONObject(r.param("ticket"));
			// The cert is the MD5 of app key, app secret and the ticket's uid, joined in that
			// order; the SDK has to derive the same cert for the signature check to pass.
			String cert = md5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + ticket.getString("uid"));
			JSONObject sdata = ticket.getJSONObject("ticket_sdata");
			// sdata is a JSONObject, so cert + sdata uses its toString(); the signature therefore
			// depends on both sides serialising the object the same way.
			boolean signed = md5(cert + sdata).equals(ticket.getString("ticket_sign"));
			int code = signed ? 0 : 4;
			String msg = signed ? "ok" : "bad sign";
			// The reply echoes the ticket's item, so for gem_100 its sdata is {"order":"gem_100"},
			// as the first test checks.
			String reply = "{\"order\":\"" + sdata.getJSONObject("data").getString("item") + "\"}";
			// The reply is signed over cert, sdata text, code and message, in that order; with
			// forged the cert is replaced by other, which the second test expects to turn into
			// code -1.
			String sign = md5((forged ? "other" : cert) + reply + code + msg);
			return Reply.json("{\"ticket\":{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"ticket_sdata\":" + reply
					+ ",\"ticket_sign\":\"" + sign + "\"}}");
		};
	}

	/** Sends a ticket and waits for what reaches the listener. */
	private Object sendTicket(String path, String method) {
		// Listener callbacks may run on another thread, so the outcome is held in an
		// AtomicReference and polled.
		final AtomicReference<Object> result = new AtomicReference<Object>();
		Bundle params = new Bundle();
		params.putString("uid", "10001");
		params.putString("item", "gem_100");
		// Routes are registered as /ticket while path is ticket, so the base URL supplies the
		// slash.
		DalleRioTicket.sendTicket(server.baseUrl() + path, params, method, new DalleRio.ITicketRequestListener() {
			public void onComplete(DalleRioTicket ticket) {
				result.set(ticket);
			}

			public void onFileNotFoundException(FileNotFoundException e) {
				result.set(e);
			}

			public void onMalformedURLException(MalformedURLException e) {
				result.set(e);
			}

			public void onIOException(IOException e) {
				result.set(e);
			}

			public void onJSONException(JSONException e) {
				result.set(e);
			}
		});
		// Whichever callback fires first sets the result: a DalleRioTicket on success, otherwise
		// the exception itself.
		waitUntil("ticket reply", () -> result.get() != null);
		return result.get();
	}

	@Test
	public void signedTicketGoesOutAndSignedReplyComesBack() {
		server.route("/ticket", ticketServer(false));
		DalleRioTicket ticket = (DalleRioTicket) sendTicket("ticket", "POST");
		assertEquals(0, ticket.getCode());
		assertEquals("ok", ticket.getMessage());
		// getSData gives back the reply's sdata text exactly as the server wrote it.
		assertEquals("{\"order\":\"gem_100\"}", ticket.getSData());
	}

	@Test
	public void replyWithWrongSignatureGivesMinusOne() {
		server.route("/forged", ticketServer(true));
		DalleRioTicket ticket = (DalleRioTicket) sendTicket("forged", "GET");
		assertEquals(-1, ticket.getCode());
		// A reply whose signature does not match yields code -1 and the SDK's own message instead
		// of the server's ok.
		assertEquals("验证签名失败", ticket.getMessage());
	}

	@Test
	public void missingEndpointReportsFileNotFound() {
		// An unrouted path is expected to arrive as FileNotFoundException, the exception
		// HttpURLConnection throws when reading the body of a not-found response.
		assertTrue(sendTicket("nowhere", "POST") instanceof FileNotFoundException);
	}

	private void initSdk(String language) {
		final AtomicReference<String> done = new AtomicReference<String>();
		// Both callbacks write into done, so a failure also ends the wait, and the assertion then
		// shows its message.
		DalleRio.init(activity, language, "100100", "1", "10057", "0", "heroes100", false,
				new DalleRio.IInitCallbackListener() {
					public void onComplete(int code, String msg) {
						done.set("complete " + code);
					}

					public void onFailed(int code, String msg) {
						done.set("failed " + msg);
					}
				});
		waitUntil("init", () -> done.get() != null);
		assertEquals("complete 0", done.get());
	}

	@Test
	public void logoutRemovesStoredAccountsAndToken() {
		initSdk("en");
		// A row is written straight into the account table so logout has something to delete.
		DalleRio.db.getWritableDatabase().execSQL(
				"INSERT INTO TABLE_NAME_ACCOUNT (type, account, pwd) VALUES ('gaea', 'hero', 'pw')");
		DalleRio.LOGIN_AUTH_TOKEN = "session";
		final List<String> results = new ArrayList<String>();
		// results is checked right after the call without waiting, so the callback is expected to
		// run before logout returns.
		DalleRio.logout(activity, (code, msg) -> results.add(code + " " + msg));
		assertEquals("[0 注销成功]", results.toString());
		assertFalse(DalleRio.isLogin());
		// Zero rows from select_account_Cursor shows logout cleared the account table.
		assertEquals(0, DalleRio.db.select_account_Cursor().getCount());
	}

	private void autoRegist(String socialId, String nick, String token) throws InterruptedException {
		final AtomicReference<String> done = new AtomicReference<String>();
		final AtomicReference<Thread> request = new AtomicReference<Thread>();
		GaeaPlatformAutoRegist.gaeaPlatform_autoRegist(activity, socialId, nick, token, "twitter",
				(tag, code, msg, data) -> {
					// The callback's thread is remembered so it can be joined below; it must then
					// end within five seconds.
					request.set(Thread.currentThread());
					done.set(tag + " " + code);
				});
		waitUntil("sign-in of " + socialId, () -> done.get() != null);
		assertEquals("twitter 0", done.get());
		request.get().join(5000);
		assertFalse("the request's thread ends with it", request.get().isAlive());
	}

	/**
	 * Joins the first four columns of each row with commas and closes the cursor, so callers get a
	 * list they can compare as text.
	 */
	private static List<String> rows(Cursor c) {
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			rows.add(c.getString(0) + "," + c.getString(1) + "," + c.getString(2) + "," + c.getString(3));
		}
		c.close();
		return rows;
	}

	@Test
	public void accountTablesInsertThenUpdateAndKeepOnlyTheLastUsed() throws Exception {
		initSdk("en");
		autoRegist("tw-1", "Ann", "token-1");
		String firstUser = DalleRio.LOGIN_AUTH_USERID;
		// Signing in again with the same social id keeps the same user and rewrites that account's
		// row with the new nickname and token instead of adding a second row.
		autoRegist("tw-1", "Ann B", "token-2");
		assertEquals(firstUser, DalleRio.LOGIN_AUTH_USERID);
		assertEquals("[twitter,Ann B,tw-1,token-2]", rows(DalleRio.db.select_gaeaaccount()).toString());
		autoRegist("tw-2", "Bob", "token-3");
		assertEquals("[twitter,Ann B,tw-1,token-2, twitter,Bob,tw-2,token-3]",
				rows(DalleRio.db.select_gaeaaccount()).toString());
		// select_gaeaaccountTwice returns only the account used last, here Bob's.
		assertEquals("[twitter,Bob,tw-2,token-3]", rows(DalleRio.db.select_gaeaaccountTwice()).toString());
	}

	@Test
	public void configurationIsStoredOncePerChannelAndTextsFollowTheLanguage() {
		initSdk("ko-kr");
		// Init runs twice so the count below shows a second run does not add another configuration
		// row for the Twitter channel.
		initSdk("ko-kr");
		Cursor c = DalleRio.db.getWritableDatabase().rawQuery(
				"SELECT number1 FROM TABLE_NAME_UNIONCONFIG WHERE channel=?",
				new String[] { DalleRioUnionConfig.twitter_channel });
		assertEquals(1, c.getCount());
		c.close();
		// NOTICE_LANAGE_8 follows the init language: Korean text for ko-kr, and Exit for the
		// unrecognised code xx.
		assertEquals("종료", DalleRio.NOTICE_LANAGE_8);
		initSdk("xx");
		assertEquals("Exit", DalleRio.NOTICE_LANAGE_8);
	}
}
