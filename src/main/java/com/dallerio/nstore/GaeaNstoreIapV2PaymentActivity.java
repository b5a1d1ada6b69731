/*
 * Hosts an untitled, empty activity that launches an Nstore in-app purchase with the product,
 * extra data, server and amount taken from its starting Intent. onCreate publishes the activity as
 * the static ctx so purchase callbacks elsewhere can finish it, posts message code 3 to DalleRio's
 * handler and starts the purchase; onDestroy posts code 4. Results arriving in onActivityResult go
 * to the NIAPHelper shared through DalleRioNstoreIapPurchaseV2, and distroyNiapHelper releases
 * that helper.
 */
package com.dallerio.nstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

public class GaeaNstoreIapV2PaymentActivity extends Activity {

	public static GaeaNstoreIapV2PaymentActivity ctx;
	static String TAG = "GaeaNstoreIapV2PaymentActivity";
	LinearLayout layout;
	static boolean bCreated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DalleRioLogUtil.i(TAG, "GaeaNstoreIapV2PaymentActivity oncreate");
		// bCreated is set while setup runs and cleared at its end, so every new launch of the
		// activity runs the setup again.
		if (!bCreated) {
			bCreated = true;
			ctx = this;
			Message pd_msg = new Message();
	        pd_msg.what = 3;
	        DalleRio.DalleRioHandler.sendMessage(pd_msg);
			// requestWindowFeature has to come before setContentView, because Android rejects
			// window features once content has been added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);		
			layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			setContentView(layout);
			DalleRioLogUtil.i(TAG, "new出来的透明的activity：" + this);
			DalleRioLogUtil.i(TAG, "new出来的透明的activity_context：" + ctx);
			Intent intent = getIntent();
			String productId = intent.getStringExtra("productId");
			String pay_ext = intent.getStringExtra("pay_ext");
			String serverId = intent.getStringExtra("serverId");
			String pay_amount = intent.getStringExtra("pay_amount");
			DalleRioNstoreIapPurchaseV2.nstoreInAppPurchasev3(this,productId,pay_ext,serverId,pay_amount,DalleRio.gaeaPayListener);
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					
				}
			});	
			bCreated = false;
		}
	}

	/* 重写不可屏蔽 返回按键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Only the first event of a held back key counts: it reports result code 1 with "onCancel"
		// to the pay listener and finishes, and returning true stops the system from handling the
		// key as well.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			DalleRio.gaeaPayListener.onComplete(1,"onCancel");
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		Message pd_msg = new Message();
        pd_msg.what = 4;
        DalleRio.DalleRioHandler.sendMessage(pd_msg);
		super.onDestroy();
		Log.d(TAG, "called ondestroy");
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		DalleRioLogUtil.i(TAG, "执行onActivityResult方法");
		try{
			super.onActivityResult(requestCode, resultCode, data);
			// Without a helper no result can be processed, so code 4 is posted and the activity is
			// closed.
			if (DalleRioNstoreIapPurchaseV2.niapHelper == null) {
				DalleRioLogUtil.i(TAG, "DalleRioNstoreIapPurchaseV2.mHelper == null");
				Message pd_msg = new Message();
		        pd_msg.what = 4;
		        DalleRio.DalleRioHandler.sendMessage(pd_msg);
				ctx.finish();			
			}else if (!DalleRioNstoreIapPurchaseV2.niapHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
				DalleRioLogUtil.i(TAG, "onActivityResult1");
			} else {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
				DalleRioLogUtil.i(TAG, "onActivityResult2");
			}
		}catch (Exception e) {
			if (ctx != null) finish();
			DalleRioLogUtil.i(TAG, "onActivityResult3");
			DalleRioExceptionUtil.handle(e);
		}	
	}
	
	/**
	 * Terminates and clears the shared helper; when it is already null, nothing happens.
	 */
	public static void distroyNiapHelper() {
		if (DalleRioNstoreIapPurchaseV2.niapHelper != null) {
			DalleRioLogUtil.i(TAG, "DalleRioNstoreIapPurchaseV2.niapHelper != null");
			DalleRioNstoreIapPurchaseV2.niapHelper.terminate();
			DalleRioNstoreIapPurchaseV2.niapHelper = null;
		}
	}
}
