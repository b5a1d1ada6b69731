/*
 * Shows a Material dialog with a fixed Korean warning that guest-login game data may be lost and
 * cannot be recovered. The guest login result is held back until that dialog closes. The code,
 * message and data it receives are only forwarded to GuestDialogDismissListener, which reports
 * them on dismissal. GuestDialogButtonCallback just closes the dialog when the positive button is
 * pressed.
 */
package com.weldeza;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.weldeza.util.DalleRioGaeaLanguageManage;

class GuestLoginNoticeRunnable implements Runnable {
    
    private final Context context;
    private final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener;
    private final int code;
    private final String message;
    private final String data;
    
    GuestLoginNoticeRunnable(final Context context, final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener,
            final int code, final String message, final String data) {
        this.context = context;
        this.gaealoginCenterListener = gaealoginCenterListener;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    @Override
    public void run() {
        // The icon is looked up by resource name at runtime; the title comes from
        // DalleRioGaeaLanguageManage while the body and button text are fixed.
        final int nResID = DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_float_default_zh_cn");
         
        new MaterialDialog.Builder(context)
                 .iconRes(nResID)
                 .cancelable(true)
                 .limitIconToDefaultSize()
                 .title(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogTitle1(context))
                 .content("게스트 로그인 시 게임 정보가 분실될 위험이 있으며 복구가 불가능합니다. ")
                 .positiveText("확인")
                 .dismissListener(new GuestDialogDismissListener(gaealoginCenterListener, code, message, data))
                 .callback(new GuestDialogButtonCallback())
                 .show();
    }
}
