/*
 * A bare activity with an empty vertical layout that, on creation, passes itself and
 * DalleRioAdstrack.latest_version to DalleRioGaeaVersionManage.dalleRioVersionManage. It closes on
 * a tap on the layout or the back key. The static ctx field exposes the latest instance to other
 * code.
 */
package com.dallerio.android.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.weldeza.util.DalleRioGaeaVersionManage;

/**版本更新*/
public class GaeaUpdateVersionActivity extends Activity {
	/**
	 * Points to the latest created instance and stays set after destruction, since onDestroy does
	 * not clear it.
	 */
	public static GaeaUpdateVersionActivity ctx;
	/**
	 * Set true and back to false within the same onCreate call, so the guard never blocks a later
	 * creation.
	 */
	static boolean bCreated = false;
	static String TAG = "GaeaUpdateVersionActivity";
	LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DalleRioLogUtil.i(TAG, "GaeaUpdateVersionActivity oncreate");
		if (!bCreated) {
			bCreated = true;
			ctx = this;
			// 隐藏标题
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// new出来当前一个透明的空LinearLayout
			layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			// Must follow requestWindowFeature, because Android rejects window features requested
			// after content is set.
			setContentView(layout);
			DalleRioLogUtil.i(TAG, "new出来的透明的activity：" + this);
			DalleRioLogUtil.i(TAG, "new出来的透明的activity_context：" + ctx);

			DalleRioGaeaVersionManage.dalleRioVersionManage(ctx, DalleRioAdstrack.latest_version);
			
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			bCreated = false;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first key-down event closes the activity; repeats from a held key fall
			// through to the default handling.
			if (event.getRepeatCount() == 0) {
				finish();
			return true;
			
			}
			
		}
	    return super.onKeyDown(keyCode, event);
	    
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "called ondestroy");
		
	}
}
