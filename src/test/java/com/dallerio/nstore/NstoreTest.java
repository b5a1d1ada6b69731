/*
 * Drives Naver store purchases from start to end. Before each test it sets the pay channel to
 * Naver, installs a fresh RSA key as the purchase class's public key and logs a player in. The
 * test then buys through the payment activity and checks three things: what reached the game, the
 * server's /pay/callback route and the device's lost-order table. NIAPHelper's static fields are
 * set before a purchase (paid, signingKey) and read after it (owned), so the private key used to
 * sign decides whether a purchase verifies. rows() is read before and after each purchase, so a
 * row left behind shows a purchase the store holds that was never delivered.
 */
package com.dallerio.nstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.util.Base64;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.GaeaPreventLostOrders;
import com.dallerio.test.StoresTestBase;
import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.Purchase;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Naver store purchases and lost-order recovery. */
public class NstoreTest extends StoresTestBase {

	/**
	 * Generated anew before every test. Its public half becomes the app's Naver key, and tests
	 * sign with its private half to pass verification or with another key to fail it.
	 */
	private KeyPair store;

	@Before
	public void naverStore() throws Exception {
		DalleRio.PAYCHANNEL = DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID;
		// Static state outlives a test, so the helper left by an earlier test is dropped here.
		DalleRioNstoreIapPurchaseV2.niapHelper = null;
		store = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		// NO_WRAP keeps the encoded key on one line; the recovery test passes this same field to
		// NIAPHelper.
		DalleRioNstoreIapPurchaseV2.BASE64_PUBLIC_KEY = Base64.encodeToString(store.getPublic().getEncoded(), Base64.NO_WRAP);
		login("naver-player");
	}

	/** Confirms, opens the payment activity and answers the payload it stored. */
	private GaeaNstoreIapV2PaymentActivity pay() {
		buy("heroes100.gem.60", "1100");
		// buy() only records the start on the host activity, so the intent is taken from its
		// shadow and the activity is built from it, receiving whatever extras the SDK put in.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GaeaNstoreIapV2PaymentActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(GaeaNstoreIapV2PaymentActivity.class, next).setup().get();
	}

	/** Lost-order rows stored on the device. */
	private static long rows() {
		// Counts rows of the table named by this literal string.
		return DatabaseUtils.queryNumEntries(DalleRio.db.getReadableDatabase(), "TABLE_NAME_LOSTORDERS");
	}

	@Test
	public void unpaidPurchaseIsCancelledAndItsRowRemoved() {
		long before = rows();
		GaeaNstoreIapV2PaymentActivity payment = pay();
		// Without NIAPHelper.paid set, the expected answer is -1 onCancel, with no row left behind
		// and no delivery.
		waitUntil("pay result", () -> !payResults.isEmpty());
		assertEquals("-1 onCancel", payResults.get(0));
		assertTrue(payment.isFinishing());
		assertEquals(before, rows());
		assertTrue(server.requests("/pay/callback").isEmpty());
	}

	@Test
	public void paidPurchaseIsVerifiedDeliveredAndConsumed() {
		NIAPHelper.paid = true;
		NIAPHelper.signingKey = store.getPrivate();
		long before = rows();
		GaeaNstoreIapV2PaymentActivity payment = pay();
		// The game's result, the emptied owned list (the purchase consumed) and the finishing
		// activity can arrive in any order, so the wait checks all three together.
		waitUntil("consumed", () -> !payResults.isEmpty() && NIAPHelper.owned.isEmpty() && payment.isFinishing());
		assertTrue(payResults.get(0).startsWith("0 {"));
		Map<String, String> delivered = server.requests("/pay/callback").get(0).params;
		assertEquals("heroes100.gem.60", delivered.get("item"));
		assertEquals("20", delivered.get("cid"));
		assertEquals(DalleRio.LOGIN_AUTH_USERID, delivered.get("uid"));
		assertEquals(before, rows());
	}

	@Test
	public void purchaseSignedWithAnotherKeyIsNotDelivered() throws Exception {
		NIAPHelper.paid = true;
		NIAPHelper.signingKey = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
		long before = rows();
		pay();
		// Owned becoming non-empty only shows the store answered; idle() then drains the main
		// looper so any delivery that would follow has run before the asserts.
		waitUntil("store answer", () -> !NIAPHelper.owned.isEmpty());
		idle();
		assertTrue(server.requests("/pay/callback").isEmpty());
		assertEquals(1, NIAPHelper.owned.size());
		// A purchase that fails verification stays owned by the store and leaves one lost-order
		// row more than before.
		assertEquals(before + 1, rows());
	}

	/** The store holds a purchase of this player's and, first, one of another player's. */
	@Test
	public void onlyThisPlayersPendingPurchaseIsRecoveredAfterLogin() {
		long before = rows();
		NIAPHelper.paid = true;
		NIAPHelper.signingKey = store.getPrivate();
		// For each payload a lost-order row is written and a purchase is made on the store; the
		// two payloads differ only in the user-id prefix before _pending.
		for (String payload : new String[] { "someone-else_pending", DalleRio.LOGIN_AUTH_USERID + "_pending" }) {
			GaeaPreventLostOrders.insertOrder(activity, "onorderid", "heroes100.gem.300", "ext-lost", payload, "s7", DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID);
			// noAnswer() ignores the store's reply; the test watches NIAPHelper.owned instead.
			new NIAPHelper(activity, DalleRioNstoreIapPurchaseV2.BASE64_PUBLIC_KEY).requestPayment(activity,
					"heroes100.gem.300", payload, 100, noAnswer());
		}
		waitUntil("store owns them", () -> NIAPHelper.owned.size() == 2);
		// Once message 18 reaches DalleRio's handler, the wait below expects exactly one of the
		// two held purchases to be consumed.
		DalleRio.DalleRioHandler.sendEmptyMessage(18);
		waitUntil("recovered", () -> NIAPHelper.owned.size() == 1);
		assertEquals("someone-else_pending", NIAPHelper.owned.get(0).getDeveloperPayload());
		assertEquals(1, server.requests("/pay/callback").size());
		Map<String, String> delivered = server.requests("/pay/callback").get(0).params;
		assertEquals("heroes100.gem.300", delivered.get("item"));
		assertEquals("ext-lost", delivered.get("pay_ext"));
		assertEquals("s7", delivered.get("server_id"));
		assertEquals("2", delivered.get("nstore_v"));
		// Two rows were inserted and one purchase recovered, so one row more than before remains.
		assertEquals(before + 1, rows());
	}

	/**
	 * A listener whose callbacks do nothing, for purchases made directly on NIAPHelper.
	 */
	private static NIAPHelper.RequestPaymentListener noAnswer() {
		return new NIAPHelper.RequestPaymentListener() {
			public void onSuccess(Purchase purchase) {
			}

			public void onFail(com.naver.android.appstore.iap.NIAPHelperErrorType errorType) {
			}

			public void onCancel() {
			}
		};
	}
}
