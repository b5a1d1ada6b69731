/*
 * Stand-in for the Kakao GameShop payment screen (billing service, not rebuilt): an Activity
 * started for result with the item code, the developer payload and the Kakao access token. It
 * answers unpaid (result 87); only test code sets it to paid (result 86, with the item code and
 * the payload back). Without an item code or a token the payment fails as unpaid.
 */
package com.kakao.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class GameShopActivity extends Activity {

	public static final String EXTRA_ITEM_CODE = "item_code";
	public static final String EXTRA_PAYLOAD = "developer_payload";
	public static final String EXTRA_ACCESS_TOKEN = "access_token";
	public static final int RESULT_PAID = 86;
	public static final int RESULT_UNPAID = 87;

	/** Set only by test code. */
	public static boolean paid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		String itemCode = request.getStringExtra(EXTRA_ITEM_CODE);
		setResult(RESULT_UNPAID);
		if (paid && !TextUtils.isEmpty(itemCode)
				&& !TextUtils.isEmpty(request.getStringExtra(EXTRA_ACCESS_TOKEN))) {
			setResult(RESULT_PAID, new Intent().putExtra(EXTRA_ITEM_CODE, itemCode)
					.putExtra(EXTRA_PAYLOAD, request.getStringExtra(EXTRA_PAYLOAD)));
		}
		finish();
	}
}
