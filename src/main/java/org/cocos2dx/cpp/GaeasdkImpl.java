/*
 * Adapts the SdkImpl calls to the DalleRio SDK for one fixed game. init must run first. It keeps
 * the context as the Activity that the lifecycle forwards and exitSdk use, starts DalleRio with
 * the fixed language, game id and code, and calls gaeaSDKonCreate. Outcomes are reported only as
 * log lines under this TAG. Each remaining hook either forwards to the matching DalleRio method
 * with the stored activity or does nothing.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioLogUtil;

/**
 * The "gaea" channel: hands the game's calls on to DalleRio with this game's ids. The results go
 * to the game as SdkWrapper's codes (kInitSuccess, ...) through the log of this tag.
 */
public class GaeasdkImpl implements SdkImpl {
	private static final String TAG = "GaeasdkImpl";
	/**
	 * Fixed per build. DalleRio.init receives them as language, game id, two empty strings,
	 * channel, game code.
	 */
	static final String LANGUAGE = "ko-kr";
	static final String GAME_ID = "100100";
	static final String GAME_CODE = "heroes100";

	/**
	 * Null until init runs, and each lifecycle forward, exitSdk and exit use it.
	 */
	private Activity activity;

	public GaeasdkImpl() {
	}

	public void init(Context context, String channel, String dataResetStr) {
		// The cast throws ClassCastException when the context is not an Activity, for example an
		// Application context.
		activity = (Activity) context;
		DalleRio.init(context, LANGUAGE, GAME_ID, "", "", channel, GAME_CODE, false,
				new DalleRio.IInitCallbackListener() {
					@Override
					public void onComplete(int code, String message) {
						// Only code 0 is logged as kInitSuccess; any other code reaching
						// onComplete is logged as failed, just like onFailed.
						DalleRioLogUtil.i(TAG, "init " + (code == 0 ? "kInitSuccess" : "failed") + " code=" + code
								+ " message=" + message);
					}

					@Override
					public void onFailed(int code, String message) {
						DalleRioLogUtil.i(TAG, "init failed code=" + code + " message=" + message);
					}
				});
		// Called straight after DalleRio.init returns, without waiting for the init callback.
		DalleRio.gaeaSDKonCreate(context);
	}

	public void initGLView(GLSurfaceView glSurfaceView) {
	}

	public void onDestroy() {
		DalleRio.gaeaSDKonDestory(activity);
	}

	public void onStart() {
		DalleRio.gaeaSDKonStart(activity);
	}

	public void onPause() {
		DalleRio.gaeaSDKonPause(activity);
	}

	public void onResume() {
		DalleRio.gaeaSDKonResume(activity);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		DalleRio.gaeaOnActivityResult(activity, requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
	}

	public void onStop() {
		DalleRio.gaeaSDKonStop(activity);
	}

	public void onRestart() {
		DalleRio.gaeaSDKonRestart(activity);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void onConfigurationChanged(Configuration config) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** The back key: an ad that is showing takes it first. */
	public void onTryExit() {
		DalleRio.gaeaSDKonBackPressed(activity);
	}

	/** Asks the player whether to leave the game; YES exits. */
	public void exitSdk() {
		// Running on the UI thread lets exitSdk be called from any thread, because the AlertDialog
		// must be built on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(DalleRio.NOTICE_LANAGE_8)
						.setMessage(DalleRio.NOTICE_LANAGE_9)
						.setPositiveButton(DalleRio.NOTICE_LANAGE_10, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// YES goes through exit(), which logs and finishes the activity.
								// NO has a null listener and only closes the dialog.
								exit();
							}
						}).setNegativeButton(DalleRio.NOTICE_LANAGE_11, null).show();
			}
		});
	}

	/** The gaea channel has no GM site. */
	public void open163GMSite(Context context, String gameName) {
	}

	public void exit() {
		DalleRioLogUtil.i(TAG, "exit");
		activity.finish();
	}
}
