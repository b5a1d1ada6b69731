/*
 * The contract a channel class fulfils. It covers init with a context, a channel and a reset
 * string, the activity lifecycle forwards, back-key and exit handling, and a GM-site hook.
 * GaeasdkImpl meets it by forwarding to DalleRio.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/** What SdkWrapper hands on to the channel's SDK. */
public interface SdkImpl {
	void init(Context context, String channel, String dataResetStr);

	void initGLView(GLSurfaceView glSurfaceView);

	void onDestroy();

	void onStart();

	void onPause();

	void onResume();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);

	void onStop();

	void onRestart();

	void onWindowFocusChanged(boolean hasFocus);

	void onConfigurationChanged(Configuration config);

	void onSaveInstanceState(Bundle outState);

	void onTryExit();

	void exitSdk();

	void open163GMSite(Context context, String gameName);

	void exit();
}
