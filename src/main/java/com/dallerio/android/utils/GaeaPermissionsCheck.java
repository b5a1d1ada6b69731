/*
 * Requests one Android runtime permission at a time and hands the outcome to a single static
 * listener. gaeaPermissionCheck stores the listener, then either reports a grant at once, requests
 * directly, or first shows an explanation dialog whose dismissal starts the request. The activity
 * must pass its own onRequestPermissionsResult to the static onRequestPermissionsResult, which
 * forwards only the first permission and result to the most recently stored listener. Since the
 * listener is one static field, starting a second check before the first result arrives replaces
 * the first listener.
 */
package com.dallerio.android.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weldeza.util.DalleRioGaeaLanguageManage;

/**
 * desc   :权限检测
 */
public class GaeaPermissionsCheck {

    private static final String TAG = "GaeaPermissionsCheck";
    /**
     * These codes come back unchanged to the listener so the caller can tell results apart; they
     * share the hosting activity's request-code space.
     */
    public static final int ACCESS_COARSE_LOCATION_CODE = 7000;
    public static final int WRITE_EXTERNAL_STORAGE_CODE = 7001;
    public static final int READ_EXTERNAL_STORAGE_CODE = 7002;
    public static final int READ_PHONE_STATE_CODE = 7003;
    public static final int RECEIVE_SMS_CODE = 7004;
    /**
     * Written by each gaeaPermissionCheck call and read when the system result arrives, so a check
     * must be started before results are forwarded.
     */
    private static GaeaPermissionCheckListener mGaeaPermissionCheckListener;

    public static void gaeaPermissionCheck(final Activity mActivity, final String permission, final int requestCode, final String expanation, final GaeaPermissionCheckListener mGaeaPermissionCheckListener) {
        GaeaPermissionsCheck.mGaeaPermissionCheckListener = mGaeaPermissionCheckListener;
        DalleRioLogUtil.i(TAG, "gaeaPermissionCheck requestCode=" + requestCode + "; permissions=" + permission);
        // When already granted, no system prompt appears and the listener is told
        // PERMISSION_GRANTED synchronously.
        if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            // True when the user has denied the permission before without choosing not to be asked
            // again, so an explanation is shown first.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                // The dialog is built on the UI thread, so this method can be called from another
                // thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int icon = DalleRioRhelperUtil.getDrawableResIDByName(mActivity, "com_dallerio_float_default_zh_cn");
                        new MaterialDialog.Builder(mActivity)
                                .iconRes(icon)
                                .limitIconToDefaultSize()
                                .title(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogTitle1(mActivity))
                                .content(expanation)
                                .positiveText("OK")
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).dismissListener(new DialogInterface.OnDismissListener() {
                                    // Requesting in the dismiss listener means the system prompt
                                    // follows however the dialog closes: OK, back key or outside
                                    // touch.
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        ActivityCompat.requestPermissions(mActivity, new String[]{permission}, requestCode);
                                    }
                                }).show();
                    }
                });

            } else {
                ActivityCompat.requestPermissions(mActivity, new String[]{permission}, requestCode);
            }
        } else {
            // The grant is reported through the same listener path as the asynchronous result, so
            // one handler covers both cases.
            mGaeaPermissionCheckListener.onRequestPermissionsResult(requestCode, permission, PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * desc   :检测回调结果
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DalleRioLogUtil.i(TAG, "requestCode=" + requestCode + "; permissions=" + permissions + "; grantResults=" + grantResults);
        // Empty arrays arrive when the request is interrupted and are ignored; only the first
        // entry is forwarded, matching the single permission each check requests.
        if (grantResults.length > 0 && permissions.length > 0) {
            DalleRioLogUtil.i(TAG, "requestCode=" + requestCode + "; permissions=" + permissions[0] + "; grantResults=" + grantResults[0]);
            mGaeaPermissionCheckListener.onRequestPermissionsResult(requestCode, permissions[0], grantResults[0]);
        }

    }

    public interface GaeaPermissionCheckListener {
        /**
         * Receives one permission name with PERMISSION_GRANTED or PERMISSION_DENIED, plus the
         * request code given to the check.
         */
        void onRequestPermissionsResult(int requestCode, String permissions, int grantResults);

    }
}
