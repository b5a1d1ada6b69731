/*
 * Wraps the Play in-app billing service, API version 3 with in-app items only, behind callback
 * methods. startSetup must succeed before querying, buying or consuming, since those calls use
 * mService directly. flagStartAsync and flagEndAsync treat mAsyncOperation as a one-slot lock.
 * Worker-thread operations release it through answer on the main thread. A purchase releases it at
 * once on failure, or otherwise in handleActivityResult. A purchase is accepted only after
 * verifyPurchase passes against the constructor's key. dispose unbinds and silences any answers
 * still pending.
 */
package com.dallerio.android.googleinapp.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.dallerio.android.IxraRen.RSAUtils;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * In-app billing v3 over the Play billing service that it binds to. Setup and the purchase result
 * answer on the main thread; inventory queries and consumption run on a worker thread and post
 * their answer back to the main thread. One operation runs at a time.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";
	/**
	 * Codes 0 to 3 are the billing service's own codes. The negative codes below are made here for
	 * failures that never got a service answer.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_VERIFICATION_FAILED = -1003;
	static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Tied to the main looper, so Runnables posted through it run on the main thread whichever
	 * thread posts them.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	private boolean mDebugLog = false;
	private boolean mDisposed = false;
	/**
	 * Name of the running operation, or null when idle; it is set by flagStartAsync and cleared by
	 * flagEndAsync.
	 */
	private String mAsyncOperation = null;
	/**
	 * Request code of the pending buy screen; handleActivityResult compares incoming results
	 * against it.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/** base64PublicKey is the store's key for this app: only purchases signed with it are taken. */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			DalleRioLogUtil.i(TAG, msg);
		}
	}

	/** Binds to the billing service and asks whether it sells in-app items to this package. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent intent = new Intent(BIND_ACTION);
		// Only the first service answering the bind action is used.
		List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(intent, 0);
		if (services == null || services.isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
			return;
		}
		// Makes the intent explicit by naming the resolved service's package and class.
		intent.setClassName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// A connection that arrives after dispose reports nothing to the listener.
				if (mDisposed) {
					return;
				}
				mService = IInAppBillingService.Stub.asInterface(binder);
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					if (mService != null) {
						// Asks about API version 3 for in-app items. Any non-zero answer becomes
						// the setup failure code.
						response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
					}
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				logDebug("Billing service connected, response " + response);
				// Setup succeeds only on response 0. For example, a RemoteException gives -1001,
				// and the message quotes that number.
				listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
						? "Setup successful." : "Error checking for billing v3 support (response: " + response + ")"));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		// When bindService returns false, no connection callback will follow, so the failure is
		// reported here instead.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	public void dispose() {
		// Set first, so that connection callbacks and posted answers arriving later are dropped.
		mDisposed = true;
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
			mServiceConn = null;
		}
		mService = null;
		mPurchaseListener = null;
	}

	private void flagStartAsync(String operation) {
		// A second operation started before the first ends throws instead of waiting. For example,
		// consumeAsync called during a running inventory query throws.
		if (mAsyncOperation != null) {
			throw new IllegalStateException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
	}

	public void flagEndAsync() {
		mAsyncOperation = null;
	}

	/** Lists the owned purchases and, when asked, the details of those products and of moreSkus. */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// The flag is taken on the calling thread, so a clash throws to the caller before any
		// worker starts.
		flagStartAsync("refresh inventory");
		new Thread() {
			public void run() {
				Inventory inv = new Inventory();
				IabResult result;
				try {
					// Details are fetched only when the purchase query returned 0 and
					// querySkuDetails is true. Otherwise the purchase query's code is the result.
					int response = queryPurchases(inv);
					if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
						response = querySkuDetails(inv, moreSkus);
					}
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Inventory refresh successful." : "Error refreshing inventory (response: " + response + ")");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				// The listener gets the inventory even on failure, holding whatever was added
				// before the error.
				final IabResult done = result;
				answer(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(done, inv);
					}
				});
			}
		}.start();
	}

	private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
		Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
		int response = owned.getInt("RESPONSE_CODE");
		if (response == BILLING_RESPONSE_RESULT_OK) {
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The data and signature lists are paired by index.
			for (int i = 0; i < data.size(); i++) {
				// A purchase that fails verification is left out silently; the response code stays
				// 0.
				if (verifyPurchase(data.get(i), signatures.get(i))) {
					// Inventory keys purchases by sku, so two purchases of one sku keep only the
					// later one.
					inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
				}
			}
		}
		return response;
	}

	private int querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
		ArrayList<String> skus = new ArrayList<String>();
		// Owned skus come first, then any moreSkus not already listed. For example, owned [a] with
		// moreSkus [a, b] queries [a, b].
		for (Purchase p : inv.getAllPurchases()) {
			skus.add(p.getSku());
		}
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				if (!skus.contains(sku)) {
					skus.add(sku);
				}
			}
		}
		// With nothing to ask, the service is not called and the step counts as successful.
		if (skus.isEmpty()) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", skus);
		Bundle details = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		int response = details.getInt("RESPONSE_CODE");
		if (response == BILLING_RESPONSE_RESULT_OK) {
			for (String json : details.getStringArrayList("DETAILS_LIST")) {
				inv.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
			}
		}
		return response;
	}

	/**
	 * Opens the store's buy screen for the product; handleActivityResult then reports the purchase.
	 * extraData goes with the purchase as its developer payload.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		flagStartAsync("launchPurchaseFlow");
		IabResult failure;
		try {
			// extraData goes in as the developer payload, which Purchase reads back from the
			// purchase JSON as developerPayload.
			Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buy.getInt("RESPONSE_CODE");
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
				// Stored before the screen starts, so that handleActivityResult can match the
				// result.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				// Returning here leaves the lock held until handleActivityResult releases it.
				return;
			}
			failure = new IabResult(response, "Unable to buy item (response: " + response + ")");
		} catch (IntentSender.SendIntentException e) {
			failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		// On failure the lock is released before the listener is told, so the listener can start
		// another operation.
		flagEndAsync();
		listener.onIabPurchaseFinished(failure, null);
	}

	/** Takes the buy screen's answer; false when the result belongs to another request. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A foreign request code, or no purchase pending, leaves the lock and the listener
		// untouched.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared first, so that a repeated result for the same code is ignored.
		mPurchaseListener = null;
		flagEndAsync();
		// No data counts as a cancel; data without RESPONSE_CODE counts as OK.
		int response = data == null ? BILLING_RESPONSE_RESULT_USER_CANCELED
				: data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		// Only RESULT_OK with code 0 reads a purchase. For example, RESULT_CANCELED with code 0
		// falls through and is reported as code 1.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			try {
				Purchase purchase = new Purchase(ITEM_TYPE_INAPP, data.getStringExtra("INAPP_PURCHASE_DATA"),
						data.getStringExtra("INAPP_DATA_SIGNATURE"));
				if (!verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
					listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
							"Signature verification failed for sku " + purchase.getSku()), null);
					return true;
				}
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			} catch (JSONException | NullPointerException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			}
			return true;
		}
		// A failed activity result with service code 0 becomes a user cancel, so the listener
		// never sees success without a purchase.
		if (response == BILLING_RESPONSE_RESULT_OK) {
			response = BILLING_RESPONSE_RESULT_USER_CANCELED;
		}
		listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed (response: " + response + ")"), null);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		flagStartAsync("consume");
		new Thread() {
			public void run() {
				IabResult result;
				try {
					// Consumes by the purchase token, and the result carries whatever code the
					// service returns.
					int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Successful consume of sku " + purchase.getSku()
							: "Error consuming sku " + purchase.getSku() + " (response: " + response + ")");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
				}
				final IabResult done = result;
				answer(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, done);
					}
				});
			}
		}.start();
	}

	/** Whether the purchase data was signed (SHA1withRSA) with the app's key; false on any doubt. */
	private boolean verifyPurchase(String data, String signature) {
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(RSAUtils.loadPublicKey(mSignatureBase64));
			// The check runs over the exact UTF-8 bytes of the JSON as received, so the original
			// string must be used, not re-serialized JSON.
			sig.update(data.getBytes("UTF-8"));
			boolean verified = sig.verify(Base64.decode(signature, Base64.DEFAULT));
			DalleRioLogUtil.i(TAG, "purchase signature verified: " + verified);
			return verified;
		} catch (Exception e) {
			DalleRioExceptionUtil.handle(e);
			// Any error counts as not verified, including a bad key, bad Base64 or null input.
			return false;
		}
	}

	/** Ends the operation and hands its result to the listener on the main thread, unless disposed. */
	private void answer(final Runnable answer) {
		mHandler.post(new Runnable() {
			public void run() {
				// The lock is released even after dispose; only the listener call is skipped.
				flagEndAsync();
				if (!mDisposed) {
					answer.run();
				}
			}
		});
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
