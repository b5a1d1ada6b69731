package com.dallerio.android.activitygooglepurchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dallerio.android.DalleRio;
import com.dallerio.android.googleinapp.util.IabHelper;

/**
 * The Google Play pay screen that DalleRio.googlePlayV3 starts. It runs the purchase of one
 * product with itself as the context and hands the store's answer to the billing helper. The
 * delivery code finishes it; its going ends the progress that the purchase showed.
 */
public class DalleRioGooglePlayV3Activity extends Activity {
	private IabHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		DalleRio.googleInAppPurchasev3(this, intent.getStringExtra("productId"), intent.getStringExtra("serverId"),
				intent.getStringExtra("pay_ext"));
		helper = DalleRio.mHelper;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (DalleRio.mHelper == null || !DalleRio.mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// only this screen's helper: a later pay screen may have made its own already
		if (helper != null) {
			helper.dispose();
		}
		if (DalleRio.mHelper == helper) {
			DalleRio.mHelper = null;
		}
		DalleRio.DalleRioHandler.sendEmptyMessage(4);
		super.onDestroy();
	}
}
