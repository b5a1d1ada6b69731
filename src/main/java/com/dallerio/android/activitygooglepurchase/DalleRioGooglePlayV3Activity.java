package com.dallerio.android.activitygooglepurchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dallerio.android.DalleRio;

/**
 * The Google Play pay screen that DalleRio.googlePlayV3 starts. It runs the purchase of one
 * product with itself as the context and hands the store's answer to the billing helper. The
 * delivery code finishes it.
 */
public class DalleRioGooglePlayV3Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		DalleRio.googleInAppPurchasev3(this, intent.getStringExtra("productId"), intent.getStringExtra("serverId"),
				intent.getStringExtra("pay_ext"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (DalleRio.mHelper == null || !DalleRio.mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		if (DalleRio.mHelper != null) {
			DalleRio.mHelper.dispose();
			DalleRio.mHelper = null;
		}
		super.onDestroy();
	}
}
