/*
 * Stand-in for the T store in-app billing plugin (billing service, not rebuilt). Every payment
 * request is answered unpaid through onError, on the main thread. Only test code sets it to paid:
 * then the request is answered with result code "0000", a transaction id, a receipt and the
 * product at the price that the test set in prices.
 */
package com.skplanet.dodo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.skplanet.dodo.helper.PaymentParams;
import com.skplanet.dodo.pdu.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IapPlugin {

	public static abstract class AbsRequestCallback {
		public abstract void onError(String identifier, String code, String msg);

		public abstract void onResponse(Response response);
	}

	/** Set only by test code: payment requests are paid, at these product prices. */
	public static boolean paid;
	public static final Map<String, Integer> prices = new HashMap<String, Integer>();

	private final Handler main = new Handler(Looper.getMainLooper());
	private final String mode;
	private boolean exited;

	private IapPlugin(String mode) {
		this.mode = mode;
	}

	public static IapPlugin getPlugin(Context context, String mode) {
		return new IapPlugin(mode);
	}

	public String sendPaymentRequest(final AbsRequestCallback callback, final PaymentParams params) {
		if (exited) {
			return null;
		}
		final String requestId = UUID.randomUUID().toString();
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!paid) {
					callback.onError(requestId, "9100", "payment not completed (" + mode + ")");
					return;
				}
				Response response = new Response();
				response.result.code = "0000";
				response.result.message = "success";
				response.result.txid = "TX" + requestId.replace("-", "");
				response.result.receipt = UUID.randomUUID().toString();
				Response.Product product = new Response.Product();
				product.id = params.productId;
				Integer price = prices.get(params.productId);
				product.price = price == null ? 0 : price;
				response.result.product.add(product);
				callback.onResponse(response);
			}
		});
		return requestId;
	}

	public void exit() {
		exited = true;
	}
}
