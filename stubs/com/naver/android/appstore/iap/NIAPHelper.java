/*
 * Stand-in for the Naver App Store in-app billing helper (billing service, not rebuilt). It keeps
 * the store account's unconsumed purchases, answers on the main thread, and answers every payment
 * request unpaid (the user cancels). Only test code sets it to paid: with paid set, a request
 * becomes an owned purchase whose JSON text is signed SHA1withRSA with signingKey.
 */
package com.naver.android.appstore.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NIAPHelper {

	public interface OnInitializeFinishedListener {
		void onSuccess();

		void onFail(NIAPHelperErrorType errorType);
	}

	public interface GetPurchasesListener {
		void onSuccess(List<Purchase> purchases);

		void onFail(NIAPHelperErrorType errorType);
	}

	public interface RequestPaymentListener {
		void onSuccess(Purchase purchase);

		void onFail(NIAPHelperErrorType errorType);

		void onCancel();
	}

	public interface ConsumeListener {
		void onSuccess(Purchase purchase);

		void onFail(NIAPHelperErrorType errorType);
	}

	/** Set only by test code: payment requests are paid and signed with signingKey. */
	public static boolean paid;
	public static PrivateKey signingKey;
	/** The store account's purchases that are not consumed yet. */
	public static final List<Purchase> owned = new ArrayList<Purchase>();

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Context context;
	private boolean initialized;

	public NIAPHelper(Context context, String base64PublicKey) {
		this.context = context;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void initialize(final OnInitializeFinishedListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				initialized = true;
				listener.onSuccess();
			}
		});
	}

	public void getPurchasesAsync(final GetPurchasesListener listener) {
		final List<Purchase> purchases = new ArrayList<Purchase>(owned);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (initialized) {
					listener.onSuccess(purchases);
				} else {
					listener.onFail(NIAPHelperErrorType.NEED_INSTALL_OR_UPDATE_APPSTORE);
				}
			}
		});
	}

	public void requestPayment(Activity activity, final String productCode,
			final String developerPayload, int requestCode, final RequestPaymentListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!paid) {
					listener.onCancel();
					return;
				}
				try {
					Purchase purchase = sign(productCode, developerPayload);
					owned.add(purchase);
					listener.onSuccess(purchase);
				} catch (Exception e) {
					listener.onFail(NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR);
				}
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final ConsumeListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (owned.remove(purchase)) {
					listener.onSuccess(purchase);
				} else {
					listener.onFail(NIAPHelperErrorType.PRODUCT_NOT_OWNED);
				}
			}
		});
	}

	/** Payments answer without a store screen, so no activity result belongs to this helper. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void terminate() {
		initialized = false;
	}

	/** There is no store app to install here: initialize never asks for it. */
	public void updateOrInstallAppstore(Activity activity) {
	}

	private Purchase sign(String productCode, String developerPayload) throws Exception {
		JSONObject json = new JSONObject();
		json.put("paymentSeq", "NS" + System.currentTimeMillis());
		json.put("purchaseToken", UUID.randomUUID().toString());
		json.put("productCode", productCode);
		json.put("packageName", context.getPackageName());
		json.put("developerPayload", developerPayload);
		json.put("nonce", System.nanoTime());
		String text = json.toString();
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(signingKey);
		signature.update(text.getBytes("UTF-8"));
		return new Purchase(text, Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
	}
}
