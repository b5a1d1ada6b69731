/*
 * Plain stand-in for the SDK of the channels without "gaea" (SdkWrapper loads it by name). That
 * channel's SDK is not part of this project; this class does nothing with the calls it gets.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

public class UnisdkImpl implements SdkImpl {

	public UnisdkImpl() {
	}

	public void init(Context context, String channel, String dataResetStr) {
	}

	public void initGLView(GLSurfaceView glSurfaceView) {
	}

	public void onDestroy() {
	}

	public void onStart() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void onConfigurationChanged(Configuration config) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onTryExit() {
	}

	public void exitSdk() {
	}

	public void open163GMSite(Context context, String gameName) {
	}

	public void exit() {
	}
}
