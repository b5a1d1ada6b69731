/*
 * Stand-in for the Google Play billing service (in-app billing v3) that IabHelper binds to, and
 * for the store's buy screen. It sells the products of its catalogue below, keeps the purchases
 * that are owned and not yet consumed, and answers unpaid: the buy screen reports a cancel unless
 * test code sets `paid`. Nothing is charged. Purchase data is signed (SHA1withRSA) with
 * `signingKey`, which only test code sets; without it the signature is empty and nothing verifies.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayBillingService extends Service {

	/** Set only by test code: the buy screen then completes the purchase, signed with signingKey. */
	public static boolean paid = false;
	public static PrivateKey signingKey;

	/** The products on sale, as the developer set them up in the store: id, title, price in micros, currency. */
	static final String[][] CATALOGUE = {
			{ "heroes100.gem.60", "60 Gems", "1100000000", "KRW" },
			{ "heroes100.gem.300", "300 Gems", "5500000000", "KRW" }, };

	/** Owned purchases not yet consumed: purchase token -> purchase JSON. */
	static final Map<String, JSONObject> owned = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());

	@Override
	public void onCreate() {
		super.onCreate();
		paid = false;
		signingKey = null;
		owned.clear();
	}

	/** The store's signature of the purchase data, "" without a key. */
	static String sign(String data) {
		if (signingKey == null) {
			return "";
		}
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(signingKey);
			signature.update(data.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	static String[] product(String sku) {
		for (String[] p : CATALOGUE) {
			if (p[0].equals(sku)) {
				return p;
			}
		}
		return null;
	}

	static boolean isOwned(String sku) {
		synchronized (owned) {
			for (JSONObject json : owned.values()) {
				if (sku.equals(json.optString("productId"))) {
					return true;
				}
			}
		}
		return false;
	}

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {

		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
		}

		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			Bundle reply = new Bundle();
			ArrayList<String> details = new ArrayList<String>();
			ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
			if (ids == null) {
				reply.putInt("RESPONSE_CODE", 5);
				return reply;
			}
			try {
				for (String id : ids) {
					String[] p = product(id);
					if (p != null) {
						long micros = Long.parseLong(p[2]);
						details.add(new JSONObject().put("productId", p[0]).put("type", "inapp").put("title", p[1])
								.put("description", p[1])
								.put("price", String.format(Locale.US, "%s %,.2f", p[3], micros / 1000000.0))
								.put("price_amount_micros", micros).put("price_currency_code", p[3]).toString());
					}
				}
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			reply.putInt("RESPONSE_CODE", 0);
			reply.putStringArrayList("DETAILS_LIST", details);
			return reply;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle reply = new Bundle();
			if (product(sku) == null) {
				reply.putInt("RESPONSE_CODE", 4);
			} else if (isOwned(sku)) {
				reply.putInt("RESPONSE_CODE", 7);
			} else {
				Intent buy = new Intent(PlayBillingService.this, BuyActivity.class).putExtra("sku", sku)
						.putExtra("packageName", packageName).putExtra("developerPayload", developerPayload);
				reply.putInt("RESPONSE_CODE", 0);
				reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(PlayBillingService.this, 0, buy,
						PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
			}
			return reply;
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type) {
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			synchronized (owned) {
				for (JSONObject json : owned.values()) {
					data.add(json.toString());
					signatures.add(sign(json.toString()));
				}
			}
			Bundle reply = new Bundle();
			reply.putInt("RESPONSE_CODE", 0);
			reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return reply;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return owned.remove(purchaseToken) != null ? 0 : 8;
		}
	};

	/** The store's buy screen: it answers at once, with a cancel unless `paid` is set. */
	public static class BuyActivity extends Activity {

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Intent data = new Intent();
			if (!paid) {
				data.putExtra("RESPONSE_CODE", 1);
				setResult(RESULT_CANCELED, data);
			} else {
				String token = UUID.randomUUID().toString();
				JSONObject json;
				try {
					json = new JSONObject().put("orderId", "GPA." + Math.abs(token.hashCode()))
							.put("packageName", getIntent().getStringExtra("packageName"))
							.put("productId", getIntent().getStringExtra("sku"))
							.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
							.put("developerPayload", getIntent().getStringExtra("developerPayload"))
							.put("purchaseToken", token);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				owned.put(token, json);
				data.putExtra("RESPONSE_CODE", 0);
				data.putExtra("INAPP_PURCHASE_DATA", json.toString());
				data.putExtra("INAPP_DATA_SIGNATURE", sign(json.toString()));
				setResult(RESULT_OK, data);
			}
			finish();
		}
	}
}
