/*
 * Exercises Google Play billing through DalleRio. The game calls gaeaPay, DalleRio starts
 * DalleRioGooglePlayV3Activity, and the billing helper opens PlayBillingService's buy screen. The
 * test carries that screen's result back with answer(). Before each test the billing service is
 * bound, the progress dialog field reset, and init run in Korean until the start-up product
 * details arrive. configureStoreKey pairs the store's signing key with the app's public key and
 * runs again after each login's configuration wait. Game results collect in results, while the
 * server's /pay/callback, /pay/mark and /pay/verify requests show delivery, status marks and
 * verification.
 */
package com.dallerio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingService;
import com.dallerio.android.DalleRio;
import com.dallerio.android.activitygooglepurchase.DalleRioGooglePlayV3Activity;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.DalleRioAgeCollectDialog;
import com.dallerio.android.utils.DalleRioHandlerManageUtil;
import com.dallerio.android.webview.webpurchase.DalleRioWebviewPurchase;
import com.dallerio.server.PublisherServer.Request;
import com.dallerio.tstore.TstoreMain;
import com.galdeno.DalleRioSharedPreferencesUtil;
import com.weldeza.authorization.GaeaPlatformAutoRegist;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Google Play billing through DalleRio, against the billing and server stand-ins. */
public class GooglePayTest extends SdkTestBase {

	/**
	 * Copy-on-write because pay callbacks can arrive on other threads while the test polls the
	 * list.
	 */
	private final List<String> results = new CopyOnWriteArrayList<String>();
	/**
	 * The buy request last taken by storeScreen; answer() replies to its intent, so storeScreen
	 * must come before answer.
	 */
	private IntentForResult buyRequest;
	/**
	 * DalleRioHandlerManageUtil's private static materialDialog, the progress dialog of a payment;
	 * nulled before each test so an earlier test's dialog is not read.
	 */
	private Field progress;
	/**
	 * Fresh RSA pair per test: the private half signs purchases, the public half is set as the
	 * app's Google Play key.
	 */
	private KeyPair store;

	@Before
	public void initWithPlayBilling() throws Exception {
		dropHandlers();
		progress = DalleRioHandlerManageUtil.class.getDeclaredField("materialDialog");
		progress.setAccessible(true);
		progress.set(null, null);
		// the billing helper's bindService reaches the stand-in service
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(activity, PlayBillingService.class),
				Robolectric.setupService(PlayBillingService.class).onBind(null));
		// Reset so init's wait sees this test's start-up product details arrive, not an earlier
		// test's.
		DalleRio.GAEAGoogleV3StartUp = false;
		store = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		init("ko-kr");
	}

	private void init(String language) {
		final List<Integer> done = new ArrayList<Integer>();
		DalleRio.init(activity, language, "100100", "1", "10057", "0", "heroes100", false,
				new DalleRio.IInitCallbackListener() {
					public void onComplete(int code, String msg) {
						done.add(code);
					}

					public void onFailed(int code, String msg) {
						done.add(code);
					}
				});
		// Init completing is not enough; the start-up product details flag has to be set too.
		waitUntil("init and the start-up product details", () -> !done.isEmpty() && DalleRio.GAEAGoogleV3StartUp);
		configureStoreKey();
	}

	/** The store signs purchases with the key whose public half the app's configuration holds. */
	private void configureStoreKey() {
		PlayBillingService.signingKey = store.getPrivate();
		DalleRioAdstrack.google_play_key = Base64.encodeToString(store.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	private void login(String id) {
		final List<Integer> done = new ArrayList<Integer>();
		GaeaPlatformAutoRegist.gaeaPlatform_autoRegist(activity, id, id, "token-" + id, "facebook",
				(tag, code, msg, data) -> done.add(code));
		waitUntil("login", () -> !done.isEmpty());
		// The key goes in after the configuration wait, so the key in force is the test's own.
		awaitConfiguration();
		configureStoreKey();
	}

	private ActivityController<DalleRioGooglePlayV3Activity> payScreenController;

	/** The game buys a product; returns the pay screen that DalleRio opens for Google Play. */
	private Activity pay(String productId, String price) {
		// The game's callback stores code and message as one string, which the assertions compare
		// whole.
		DalleRio.gaeaPay(activity, productId, "gems", price, 0, "s1", "ext-" + productId,
				(code, msg) -> results.add(code + " " + msg));
		idle();
		// Building from the started intent runs the pay screen; the controller is kept so a test
		// can destroy it later.
		payScreenController = Robolectric.buildActivity(DalleRioGooglePlayV3Activity.class, startedPayScreen()).setup();
		return payScreenController.get();
	}

	/** The pay screen that DalleRio started, or null; the update prompt that init opens is passed over. */
	private Intent startedPayScreen() {
		Intent intent;
		// Pops started intents in order until the pay screen; other intents are consumed on the
		// way, and reaching the end returns null.
		do {
			intent = shadowOf(activity).getNextStartedActivity();
		} while (intent != null && !intent.getComponent().getClassName().equals(DalleRioGooglePlayV3Activity.class.getName()));
		return intent;
	}

	private static boolean storeOpened(Activity from) {
		// peek leaves the request in place so storeScreen can still take it.
		IntentForResult last = shadowOf(from).peekNextStartedActivityForResult();
		return last != null && last.intent.getComponent().getClassName().equals(PlayBillingService.BuyActivity.class.getName());
	}

	/** The store's buy screen, opened by the billing helper from the given Activity, answers. */
	private Activity storeScreen(Activity from) {
		waitUntil("the store's buy screen", () -> storeOpened(from));
		// Saved for answer(), which replies to this request's intent.
		buyRequest = shadowOf(from).getNextStartedActivityForResult();
		return Robolectric.buildActivity(PlayBillingService.BuyActivity.class, buyRequest.intent).setup().get();
	}

	/** The store's answer reaches the Activity that asked. */
	private void answer(Activity from, Activity store) {
		// The buy screen's own result code and data are delivered to the asking activity as its
		// result.
		shadowOf(from).receiveResult(buyRequest.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
	}

	private Request last(String path) {
		List<Request> requests = server.requests(path);
		// The newest request to a path; throws IndexOutOfBoundsException if there was none.
		return requests.get(requests.size() - 1);
	}

	private List<String> marks() {
		List<String> marks = new ArrayList<String>();
		for (Request r : server.requests("/pay/mark")) {
			// Each mark reads as payStatus and orderId, e.g. START no_orderId when no order id
			// exists yet.
			marks.add(r.param("payStatus") + " " + r.param("orderId"));
		}
		return marks;
	}

	@Test
	public void unpaidPurchaseReportsTheFailureAndClosesTheProgress() throws Exception {
		login("u1");
		Activity payScreen = pay("heroes100.gem.60", "1100");
		answer(payScreen, storeScreen(payScreen));
		idle();
		// Without paid, the store answers with response 1, which reaches the game as code 1 with
		// the IabResult text; only the start mark is sent and nothing is delivered.
		assertEquals("[1 IabResult: Purchase failed (response: 1)]", results.toString());
		assertFalse(((Dialog) progress.get(null)).isShowing());
		assertTrue(payScreen.isFinishing());
		waitUntil("the start mark", () -> !server.requests("/pay/mark").isEmpty());
		assertEquals("[START no_orderId]", marks().toString());
		assertTrue(server.requests("/pay/callback").isEmpty());
	}

	@Test
	public void withoutTheBillingServiceThePayScreenReportsAndCloses() {
		// Clearing the bind mapping leaves the billing helper with no service, so the support
		// check fails with response 3 and the pay screen closes.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(null, null);
		Activity payScreen = pay("heroes100.gem.60", "1100");
		idle();
		assertEquals("[1 IabResult: Error checking for billing v3 support (response: 3)]", results.toString());
		assertTrue(payScreen.isFinishing());
	}

	@Test
	public void paidPurchaseIsConsumedAndDelivered() throws Exception {
		login("u1");
		PlayBillingService.paid = true;
		Activity payScreen = pay("heroes100.gem.60", "1100");
		answer(payScreen, storeScreen(payScreen));
		waitUntil("the game's result", () -> !results.isEmpty());
		Request delivery = last("/pay/callback");
		String orderId = delivery.param("orderId");
		assertTrue(orderId.startsWith("GPA."));
		// Seven params in one string: the price string 1100 reaches the server as 1100.0 with
		// currency KRW, beside cid 13, server id, extension and package name.
		assertEquals("heroes100.gem.60 13 1100.0 KRW s1 ext-heroes100.gem.60 com.dallerio.kr.heroes100",
				delivery.param("item") + " " + delivery.param("cid") + " " + delivery.param("pay_amount") + " "
						+ delivery.param("pay_currency") + " " + delivery.param("server_id") + " "
						+ delivery.param("pay_ext") + " " + delivery.param("package_name"));
		// The store's original purchase JSON goes to the server under googele_originalJson, and
		// its orderId matches the delivered one.
		assertEquals(orderId, new JSONObject(delivery.param("googele_originalJson")).getString("orderId"));
		// The game's result is the code, a space, then JSON; substring(2) drops 0 and the space,
		// so 0 {...} becomes {...}.
		JSONObject data = new JSONObject(results.get(0).substring(2));
		assertEquals("0 " + orderId + " KRW 1100.0 heroes100.gem.60", results.get(0).substring(0, 2)
				+ data.getString("transactionId") + " " + data.getString("currency") + " " + data.getString("amount")
				+ " " + data.getString("productCode"));
		assertTrue(payScreen.isFinishing());
		// The progress dialog outlives the finishing pay screen and closes only once the
		// controller destroys it.
		assertTrue(((Dialog) progress.get(null)).isShowing());
		payScreenController.destroy();
		idle();
		assertFalse(((Dialog) progress.get(null)).isShowing());
		// Marks are sent asynchronously, so the wait accepts them in any order among all marks
		// sent.
		waitUntil("the marks", () -> marks().containsAll(
				List.of("START no_orderId", "GOOGLE_AFTER_CONSUMEASYNC " + orderId, "SUCCESS " + orderId)));

		// consumed: the same product can be bought again
		Activity again = pay("heroes100.gem.60", "1100");
		answer(again, storeScreen(again));
		waitUntil("the second delivery", () -> results.size() == 2);
		assertTrue(results.get(1).startsWith("0 "));
	}

	@Test
	public void purchaseSignedWithAnotherKeyIsNotDelivered() throws Exception {
		login("u1");
		PlayBillingService.paid = true;
		// Signing with an unrelated key makes signature verification fail: the game gets code 1
		// and the server no delivery.
		PlayBillingService.signingKey = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
		Activity payScreen = pay("heroes100.gem.60", "1100");
		answer(payScreen, storeScreen(payScreen));
		idle();
		assertEquals("[1 IabResult: Signature verification failed for sku heroes100.gem.60]", results.toString());
		assertTrue(payScreen.isFinishing());
		assertTrue(server.requests("/pay/callback").isEmpty());
	}

	@Test
	public void serverRefusalReachesTheGameAndAsksForVerification() {
		PlayBillingService.paid = true;
		// Empty user id and token make the server refuse the delivery with 101 not logged in; this
		// test never logs in.
		DalleRio.LOGIN_AUTH_USERID = "";
		DalleRio.LOGIN_AUTH_TOKEN = "";
		Activity payScreen = pay("heroes100.gem.300", "5500");
		answer(payScreen, storeScreen(payScreen));
		waitUntil("the game's result", () -> !results.isEmpty());
		assertEquals("[101 not logged in]", results.toString());
		assertTrue(payScreen.isFinishing());
		waitUntil("the verify request", () -> !server.requests("/pay/verify").isEmpty());
		assertEquals("heroes100.gem.300", last("/pay/verify").param("item"));
		// The verify request reuses the token sent with the refused delivery.
		assertEquals(last("/pay/callback").param("token"), last("/pay/verify").param("token"));
		// The failure mark joins FAILED and the server's code with no space, here FAILED101.
		waitUntil("the failure mark", () -> marks().contains("FAILED101 " + last("/pay/callback").param("orderId")));
	}

	@Test
	public void ownedPurchaseIsDeliveredBeforeANewOneIsBought() throws Exception {
		login("u1");
		PlayBillingService.paid = true;
		Activity first = pay("heroes100.gem.60", "1100");
		Activity store = storeScreen(first);
		// the store took the payment, but the game closed before its answer arrived
		first.finish();
		// The order id comes from the buy screen's unanswered result, to match what the second
		// purchase delivers.
		String orderId = new JSONObject(shadowOf(store).getResultIntent().getStringExtra("INAPP_PURCHASE_DATA"))
				.getString("orderId");
		Activity second = pay("heroes100.gem.60", "1100");
		waitUntil("the game's result", () -> !results.isEmpty());
		// The buy screen is not opened again: the owned purchase is delivered instead of starting
		// a new buy.
		assertFalse(storeOpened(second));
		assertTrue(results.get(0).startsWith("0 {\"transactionId\":\"" + orderId + "\""));
		assertEquals(1, server.requests("/pay/callback").size());
		assertTrue(second.isFinishing());
		// BEFORE rather than AFTER in the consume mark tells this owned-purchase path apart from
		// the normal one.
		waitUntil("the marks", () -> marks().containsAll(List.of("GOOGLE_BEFORE_CONSUMEASYNC " + orderId, "SUCCESS " + orderId)));
	}

	@Test
	public void webPurchasePaysWithGooglePlay() throws Exception {
		login("u1");
		PlayBillingService.paid = true;
		// webPurchase starts DalleRioWebviewPurchase, which is built here from that started
		// intent.
		DalleRio.webPurchase(activity, "ext-web", "heroes100.gem.300", "s2", (code, msg) -> results.add(code + " " + msg));
		Activity shop = Robolectric.buildActivity(DalleRioWebviewPurchase.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// the page's script calls doGoogle on its bridge
		Object page = shadowOf(findWebView(shop.getWindow().getDecorView())).getJavascriptInterface("_script_2_java_");
		Method doGoogle = page.getClass().getMethod("doGoogle", String.class, String.class, String.class);
		doGoogle.setAccessible(true);
		doGoogle.invoke(page, "heroes100.gem.300", "s2", "ext-web");
		answer(shop, storeScreen(shop));
		waitUntil("the game's result", () -> !results.isEmpty());
		// The web purchase reports its own success message, not the purchase JSON the pay screen
		// sends.
		assertEquals("[0 支付成功]", results.toString());
		Request delivery = last("/pay/callback");
		// Five params in one string; the 300-gem product reaches the server priced 5500.0 KRW.
		assertEquals("heroes100.gem.300 s2 ext-web 5500.0 KRW", delivery.param("item") + " " + delivery.param("server_id")
				+ " " + delivery.param("pay_ext") + " " + delivery.param("pay_amount") + " " + delivery.param("pay_currency"));
		assertTrue(shop.isFinishing());
	}

	/**
	 * Depth-first search of the view tree; returns the first WebView met, or null if there is
	 * none.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView web = findWebView(group.getChildAt(i));
				if (web != null) {
					return web;
				}
			}
		}
		return null;
	}

	@Test
	public void lostOrderIsRecoveredAfterLoginAndADoubleDeliveryIsReported() {
		login("u1");
		PlayBillingService.paid = true;
		Activity payScreen = pay("heroes100.gem.60", "1100");
		Activity store = storeScreen(payScreen);
		// the game closed before the store's answer arrived; the player logs in again
		DalleRio.DalleRioHandler.sendEmptyMessage(18);
		waitUntil("the replacement order", () -> !server.requests("/pay/callback").isEmpty());
		Request replacement = last("/pay/callback");
		assertEquals("heroes100.gem.60 13 1100.0 KRW", replacement.param("item") + " " + replacement.param("cid") + " "
				+ replacement.param("pay_amount") + " " + replacement.param("pay_currency"));
		waitUntil("the replacement mark", () -> marks().stream().anyMatch(m -> m.startsWith("Replacement order success")));

		// the late answer finds the purchase consumed: the failure report reaches the server
		answer(payScreen, store);
		waitUntil("the failure report", () -> server.requests("/pay/callback").size() == 2);
		// The late answer's report carries the replacement's order id and the original pay_ext,
		// and the game's listener is never called.
		assertEquals(replacement.param("orderId"), last("/pay/callback").param("orderId"));
		assertEquals("ext-heroes100.gem.60", last("/pay/callback").param("pay_ext"));
		assertTrue(results.isEmpty());
	}

	@Test
	public void storeChannelsConfirmFirstAndReportACancel() {
		DalleRio.PAYCHANNEL = TstoreMain.CHANNEL_TSTORE_ID;
		DalleRio.gaeaPay(activity, "heroes100.gem.60", "gems", "1100", 1, "s1", "ext",
				(code, msg) -> results.add(code + " " + msg));
		idle();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("보석 60개를 선물합니다.", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
		// button2 is the dialog's negative button.
		confirm.findViewById(android.R.id.button2).performClick();
		assertEquals("[-1 onCancel]", results.toString());
		// Cancelling starts no pay screen.
		assertNull(startedPayScreen());

		// With payPromptMap null, getPayprompted still returns a Korean prompt for the product.
		DalleRioAdstrack.payPromptMap = null;
		assertEquals("결제창으로 이동합니다.", DalleRio.getPayprompted(0, "heroes100.gem.60"));
	}

	@Test
	public void japaneseAgeCapsCheckTheMonthlyTotal() {
		DalleRio.LOGIN_AUTH_USERID = "jp1";
		// The asserts pin each age group's cap: group 1 allows up to 5000, group 2 up to 20000,
		// and group 3 accepts 100000.
		assertTrue(DalleRio.checkPayamountByAge(activity, 1, "5000"));
		assertFalse(DalleRio.checkPayamountByAge(activity, 1, "5001"));
		assertTrue(DalleRio.checkPayamountByAge(activity, 2, "20000"));
		assertFalse(DalleRio.checkPayamountByAge(activity, 2, "20001"));
		assertTrue(DalleRio.checkPayamountByAge(activity, 3, "100000"));
		// With 4000 already recorded this month, group 1 has 1000 left and group 2 has 16000.
		DalleRioSharedPreferencesUtil.setPayamountMonthly(activity, "jp1", "4000");
		assertTrue(DalleRio.checkPayamountByAge(activity, 1, "1000"));
		assertFalse(DalleRio.checkPayamountByAge(activity, 1, "1001"));
		assertTrue(DalleRio.checkPayamountByAge(activity, 2, "16000"));
		assertFalse(DalleRio.checkPayamountByAge(activity, 2, "16001"));
		// an unreadable price counts as 6000
		assertFalse(DalleRio.checkPayamountByAge(activity, 1, "n/a"));
		assertTrue(DalleRio.checkPayamountByAge(activity, 2, "n/a"));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// The latest notice comes from the group 1 refusal and shows the 5000 cap with a thousands
		// separator.
		assertTrue(shadowOf(notice).getMessage().toString().contains("5,000円"));
	}

	@Test
	public void japanesePurchaseOverTheCapIsStoppedAndADeliveryCountsForTheMonth() throws Exception {
		init("ja-jp");
		login("jp2");
		// Group 1's 5000 cap stops the 5500 purchase before any pay screen opens, and a notice is
		// shown instead.
		DalleRioAgeCollectDialog.ageGroup = 1;
		DalleRio.gaeaPay(activity, "heroes100.gem.300", "gems", "5500", 0, "s1", "ext",
				(code, msg) -> results.add(code + " " + msg));
		idle();
		assertNull(startedPayScreen());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// last month's total does not count
		String uid = DalleRio.LOGIN_AUTH_USERID;
		// The monthly record is JSON holding date and payamount, stored under the uid followed by
		// monthly_payment_amount.
		DalleRioSharedPreferencesUtil.getSharedPreferences(activity).edit()
				.putString(uid + "monthly_payment_amount", "{\"date\":\"20001\",\"payamount\":\"4500\"}").commit();
		PlayBillingService.paid = true;
		Activity payScreen = pay("heroes100.gem.60", "1100");
		answer(payScreen, storeScreen(payScreen));
		waitUntil("the game's result", () -> !results.isEmpty());
		JSONObject month = new JSONObject(DalleRioSharedPreferencesUtil.getPayamountMonthly(activity, uid));
		// After delivery the total is 1100.0, not 4500 plus 1100, so the stored entry was replaced
		// rather than added to.
		assertEquals("1100.0", month.getString("payamount"));
	}
}
