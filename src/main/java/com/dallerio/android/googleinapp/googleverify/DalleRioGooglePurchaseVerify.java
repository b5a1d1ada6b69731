/*
 * Sends one POST to DalleRio.Google_Verify with the signed-in user, the game identifiers and the
 * purchase's sku, package and token. DalleRioURLMessage must have set that address first. Nothing
 * reaches the caller: the reply is logged, and each failure goes to DalleRioExceptionUtil.
 */
package com.dallerio.android.googleinapp.googleverify;

import android.os.Bundle;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Asks the publisher's server to check a Google Play purchase with the store after its delivery
 * failed. The answer is only logged, as with the pay marks.
 */
public class DalleRioGooglePurchaseVerify {
	private static final String TAG = "DalleRioGooglePurchaseVerify";

	/**
	 * A static method named like its class. It constructs nothing and returns as soon as the
	 * request is started, before any reply.
	 */
	public static void DalleRioGooglePurchaseVerify(String sku, String packageName, String token) {
		Bundle parameters = new Bundle();
		// uid and sign come from DalleRio's static login state, read at call time.
		parameters.putString("uid", DalleRio.LOGIN_AUTH_USERID);
		parameters.putString("product_id", DalleRio.GAME_ID);
		parameters.putString("game_code", DalleRio.GAMECODE);
		// The login token travels under the name "sign".
		parameters.putString("sign", DalleRio.LOGIN_AUTH_TOKEN);
		parameters.putString("item", sku);
		parameters.putString("package_name", packageName);
		// token is the Play purchase token that the server uses to look up the purchase.
		parameters.putString("token", token);
		DalleRio.asyncRequest(DalleRio.Google_Verify, parameters, "POST", new DalleRio.IRequestListener() {
			@Override
			public void onComplete(String response) {
				DalleRioLogUtil.i(TAG, "Google verify response: " + response);
			}

			@Override
			public void onIOException(IOException e) {
				DalleRioExceptionUtil.handle(e);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				DalleRioExceptionUtil.handle(e);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				DalleRioExceptionUtil.handle(e);
			}
		});
	}
}
