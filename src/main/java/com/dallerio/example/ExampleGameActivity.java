/*
 * A sample host activity with two buttons, one for login and one for a purchase, each logging the
 * result its callback returns. It picks and initialises the SDK for channel "gaea_kr" through the
 * SdkWrapper singleton. It then forwards the lifecycle callbacks, activity results and the back
 * key to SdkWrapper, and permission results to GaeaPermissionsCheck.
 */
package com.dallerio.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.GaeaPermissionsCheck;

import org.cocos2dx.cpp.SdkWrapper;

/**
 * Plays the game's part, as the cocos2d-x game does: picks the SDK by channel through SdkWrapper,
 * forwards the Activity's lifecycle to it and calls DalleRio's login and pay. Each result is
 * logged under the tag "ExampleGame".
 */
public class ExampleGameActivity extends Activity {
	private static final String TAG = "ExampleGame";
	/**
	 * The same value is passed to both setClassName and init.
	 */
	static final String CHANNEL = "gaea_kr";

	Button login;
	Button pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		login = addButton(layout, "Login");
		pay = addButton(layout, "Buy 60 gems");
		setContentView(layout);
		// setClassName is called before init, and init then gets this activity, the channel and an
		// empty string.
		SdkWrapper.getInstance().setClassName(CHANNEL);
		SdkWrapper.getInstance().init(this, CHANNEL, "");
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DalleRio.gaeaLoginCenter(ExampleGameActivity.this, new DalleRio.IGaeaLoginCenterListener() {
					@Override
					public void onComplete(String userId, int code, String message, String token) {
						Log.i(TAG, "login " + userId + " code=" + code + " message=" + message);
					}
				});
			}
		});
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Called with fixed sample values for the product id, name and the rest; the
				// result code and message are only logged.
				DalleRio.gaeaPay(ExampleGameActivity.this, "heroes100.gem.60", "60 gems", "1100", 0, "1", "role1",
						new DalleRio.IGaeaPayListener() {
							@Override
							public void onComplete(int code, String message) {
								Log.i(TAG, "pay code=" + code + " message=" + message);
							}
						});
			}
		});
	}

	private Button addButton(LinearLayout layout, String text) {
		Button button = new Button(this);
		button.setText(text);
		layout.addView(button);
		return button;
	}

	@Override
	protected void onStart() {
		super.onStart();
		SdkWrapper.getInstance().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SdkWrapper.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkWrapper.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		// The SDK is notified before super here, which mirrors onStart and onResume, where super
		// runs first.
		SdkWrapper.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		SdkWrapper.getInstance().onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		SdkWrapper.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to super first and then to the SDK unchanged, whatever the request code.
		SdkWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results go only to GaeaPermissionsCheck, not to SdkWrapper, and super is not
		// called.
		GaeaPermissionsCheck.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/** The back key goes to the SDK first; what it leaves comes back as onBackPressed. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SdkWrapper.getInstance().onTryExit();
			return true;
		}
		// Every key other than back keeps the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour; super.onBackPressed is not called, so this does not
		// finish the activity itself.
		SdkWrapper.getInstance().exitSdk();
	}
}
