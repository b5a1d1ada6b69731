/*
 * Handles key presses on a dialog: on the back key it builds a confirm-exit dialog once, keeping
 * it in the static field DalleRioGaeaLoginCenter.exitDialog so every listener shares it, and shows
 * it again if hidden. Confirming finishes the activity and ends the process.
 */
package com.weldeza;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.weldeza.util.DalleRioGaeaLanguageManage;

class DalleRioGaeaLoginCenterBackKeyListener implements DialogInterface.OnKeyListener {
    /**
     * Must be an Activity, because the positive button casts it to one.
     */
    private final Context context;

    DalleRioGaeaLoginCenterBackKeyListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Built only on the first back press and reused afterwards.
            if (DalleRioGaeaLoginCenter.exitDialog == null) {
                int resID = DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_float_default_zh_cn");
                // show() at the end of the chain displays the new dialog, so the check below finds
                // it already showing.
                DalleRioGaeaLoginCenter.exitDialog = new MaterialDialog.Builder(context)
                        .iconRes(resID) // 超级msg前面的icon
                        .limitIconToDefaultSize()
                        .title(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogTitle1(context))
                        .content(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogMsg1(context))
                        .positiveText(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogbtnOk(context))
                        .negativeText(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogbtnCancel(context))
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                ((Activity) context).finish();
                                // Ends the whole process right after finishing the activity.
                                System.exit(0);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                            }
                        })
                        .show();
            }
            if (!DalleRioGaeaLoginCenter.exitDialog.isShowing()) {
                DalleRioGaeaLoginCenter.exitDialog.show();
            }
        }

        // Returns false even for the back key, so the event is not marked as consumed.
        return false;
    }
}
