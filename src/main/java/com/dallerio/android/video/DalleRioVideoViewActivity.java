/*
 * A full-screen activity with no title that plays one raw video resource on a black background and
 * finishes when playback completes or fails. The orientation comes from the boolean extra
 * KEY_SCREEN_ORIENTATION: true gives portrait, while false or a missing extra gives landscape.
 */
package com.dallerio.android.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays the publisher's logo clip (raw resource com_dallerio_logo) full screen in the orientation
 * the game asks for (KEY_SCREEN_ORIENTATION true: portrait), then goes back to the game. A clip that
 * cannot play goes back at once.
 */
public class DalleRioVideoViewActivity extends Activity {

	public static final String KEY_SCREEN_ORIENTATION = "screen_orientation";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must happen before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(getIntent().getBooleanExtra(KEY_SCREEN_ORIENTATION, false)
				? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		FrameLayout content = new FrameLayout(this);
		content.setBackgroundColor(Color.BLACK);
		VideoView videoView = new VideoView(this);
		content.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		setContentView(content);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own.
				finish();
				return true;
			}
		});
		// This is 0 if there is no raw resource named com_dallerio_logo, and the URI then names no
		// resource.
		int clip = getResources().getIdentifier("com_dallerio_logo", "raw", getPackageName());
		videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + clip));
		videoView.start();
	}
}
