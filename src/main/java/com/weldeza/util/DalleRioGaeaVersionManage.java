/*
 * Decides whether to prompt for an update and ends the hosting activity in every case. isNewer
 * compares the configured latest version with DalleRio.ClientVersion. When the latest version is
 * not newer, the activity finishes at once. Otherwise an alert appears, and each of its exits
 * finishes the activity. The forced flag decides how many exits the alert has: one button, or also
 * Cancel and back.
 */
package com.weldeza.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;

/**
 * The update prompt that GaeaUpdateVersionActivity shows when the configuration names a version
 * newer than the game's. "Okay" opens down_url; a forced update (forced_update "1") can't be
 * declined, otherwise "Cancel" or back closes the prompt. Each way out closes its activity.
 */
public class DalleRioGaeaVersionManage {
	private static final String TAG = "DalleRioGaeaVersionManage";

	public static void dalleRioVersionManage(final Activity activity, String latestVersion) {
		DalleRioLogUtil.i(TAG, "latest:" + latestVersion + " current:" + DalleRio.ClientVersion);
		if (!isNewer(latestVersion, DalleRio.ClientVersion)) {
			activity.finish();
			return;
		}
		// Only the exact string "1" forces the update; any other value, null included, leaves it
		// optional.
		final boolean forced = "1".equals(DalleRioAdstrack.forced_update);
		// The resource is a format string, and latestVersion fills its placeholder.
		String message = activity.getString(
				DalleRioRhelperUtil.getStringResIDByName(activity, "com_dallerio_update_version"), latestVersion);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(DalleRio.NOTICE_LANAGE_5)
				.setMessage(message).setCancelable(!forced)
				.setPositiveButton(DalleRio.NOTICE_LANAGE_2, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Any exception from parsing down_url or starting the view intent goes to
						// DalleRioExceptionUtil. The activity finishes anyway, so the prompt's
						// activity does not stay behind.
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DalleRioAdstrack.down_url)));
						} catch (Exception e) {
							DalleRioExceptionUtil.handle(e);
						}
						activity.finish();
					}
				});
		// Only an optional update gets the cancel listener and the negative button. With
		// setCancelable(false), a forced prompt can be left only through the positive button.
		if (!forced) {
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					activity.finish();
				}
			});
			builder.setNegativeButton(DalleRio.NOTICE_LANAGE_3, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			});
		}
		builder.show();
	}

	/** Compares dotted version numbers such as "1.2.10" part by part. */
	private static boolean isNewer(String latest, String current) {
		// A missing version on either side means no update.
		if (latest == null || current == null) {
			return false;
		}
		String[] latestParts = latest.trim().split("\\.");
		String[] currentParts = current.trim().split("\\.");
		try {
			// Compares numerically part by part and treats missing parts as 0. For example,
			// "1.2.10" against "1.2.9" is decided by 10 > 9 and returns true, while "1.2" against
			// "1.2.0" ends equal and returns false.
			for (int i = 0; i < Math.max(latestParts.length, currentParts.length); i++) {
				long latestPart = i < latestParts.length ? Long.parseLong(latestParts[i]) : 0;
				long currentPart = i < currentParts.length ? Long.parseLong(currentParts[i]) : 0;
				if (latestPart != currentPart) {
					return latestPart > currentPart;
				}
			}
		} catch (NumberFormatException e) {
			// When any part is not a number, plain string inequality decides, so any differing
			// string counts as newer.
			return !latest.equals(current);
		}
		return false;
	}
}
