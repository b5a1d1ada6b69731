package com.dallerio.nstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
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

/** Issue 9: Naver store purchases and lost-order recovery. */
public class NstoreTest extends StoresTestBase {

	private KeyPair store;

	@Before
	public void naverStore() throws Exception {
		DalleRio.PAYCHANNEL = DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID;
		DalleRioNstoreIapPurchaseV2.niapHelper = null;
		store = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		DalleRioNstoreIapPurchaseV2.BASE64_PUBLIC_KEY = Base64.encodeToString(store.getPublic().getEncoded(), Base64.NO_WRAP);
		login("naver-player");
	}

	/** Confirms, opens the payment activity and answers the payload it stored. */
	private GaeaNstoreIapV2PaymentActivity pay() {
		buy("heroes100.gem.60", "1100");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GaeaNstoreIapV2PaymentActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(GaeaNstoreIapV2PaymentActivity.class, next).setup().get();
	}

	private int rows(String payload) {
		Cursor c = DalleRio.db.select_lostOrdersbyPayload_data(payload);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void unpaidPurchaseIsCancelledAndItsRowRemoved() {
		GaeaNstoreIapV2PaymentActivity payment = pay();
		String payload = DalleRioNstoreIapPurchaseV2.pay_load;
		assertEquals(1, rows(payload));
		waitUntil("pay result", () -> !payResults.isEmpty());
		assertEquals("-1 onCancel", payResults.get(0));
		assertTrue(payment.isFinishing());
		assertEquals(0, rows(payload));
		assertTrue(server.requests("/pay/callback").isEmpty());
	}

	@Test
	public void paidPurchaseIsVerifiedDeliveredAndConsumed() {
		NIAPHelper.paid = true;
		NIAPHelper.signingKey = store.getPrivate();
		GaeaNstoreIapV2PaymentActivity payment = pay();
		String payload = DalleRioNstoreIapPurchaseV2.pay_load;
		waitUntil("consumed", () -> !payResults.isEmpty() && NIAPHelper.owned.isEmpty() && payment.isFinishing());
		assertTrue(payResults.get(0).startsWith("0 {"));
		Map<String, String> delivered = server.requests("/pay/callback").get(0).params;
		assertEquals("heroes100.gem.60", delivered.get("item"));
		assertEquals("20", delivered.get("cid"));
		assertEquals(DalleRio.LOGIN_AUTH_USERID, delivered.get("uid"));
		assertEquals(0, rows(payload));
	}

	@Test
	public void purchaseSignedWithAnotherKeyIsNotDelivered() throws Exception {
		NIAPHelper.paid = true;
		NIAPHelper.signingKey = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
		pay();
		String payload = DalleRioNstoreIapPurchaseV2.pay_load;
		waitUntil("store answer", () -> !NIAPHelper.owned.isEmpty());
		idle();
		assertTrue(server.requests("/pay/callback").isEmpty());
		assertEquals(1, NIAPHelper.owned.size());
		assertEquals(1, rows(payload));
	}

	@Test
	public void pendingPurchaseIsRecoveredAfterLogin() {
		String payload = DalleRio.LOGIN_AUTH_USERID + "_pending";
		GaeaPreventLostOrders.insertOrder(activity, "onorderid", "heroes100.gem.300", "ext-lost", payload, "s7", 20);
		NIAPHelper.paid = true;
		NIAPHelper.signingKey = store.getPrivate();
		new NIAPHelper(activity, DalleRioNstoreIapPurchaseV2.BASE64_PUBLIC_KEY).requestPayment(activity,
				"heroes100.gem.300", payload, 100, noAnswer());
		waitUntil("store owns it", () -> NIAPHelper.owned.size() == 1);
		DalleRio.DalleRioHandler.sendEmptyMessage(18);
		waitUntil("recovered", () -> NIAPHelper.owned.isEmpty());
		Map<String, String> delivered = server.requests("/pay/callback").get(0).params;
		assertEquals("heroes100.gem.300", delivered.get("item"));
		assertEquals("ext-lost", delivered.get("pay_ext"));
		assertEquals("s7", delivered.get("server_id"));
		assertEquals("2", delivered.get("nstore_v"));
		assertEquals(0, rows(payload));
	}

	@Test
	public void anotherPlayersPendingPurchaseIsLeftAlone() {
		String payload = "someone-else_pending";
		GaeaPreventLostOrders.insertOrder(activity, "onorderid", "heroes100.gem.300", "ext", payload, "s7", 20);
		NIAPHelper.paid = true;
		NIAPHelper.signingKey = store.getPrivate();
		new NIAPHelper(activity, DalleRioNstoreIapPurchaseV2.BASE64_PUBLIC_KEY).requestPayment(activity,
				"heroes100.gem.300", payload, 100, noAnswer());
		waitUntil("store owns it", () -> NIAPHelper.owned.size() == 1);
		DalleRio.DalleRioHandler.sendEmptyMessage(18);
		waitUntil("purchases read", () -> DalleRioNstoreIapPurchaseV2.niapHelper != null
				&& DalleRioNstoreIapPurchaseV2.niapHelper.isInitialized());
		idle();
		assertFalse(NIAPHelper.owned.isEmpty());
		assertTrue(server.requests("/pay/callback").isEmpty());
	}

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
