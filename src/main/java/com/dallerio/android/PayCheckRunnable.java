/*
 * Decides whether a payment needs a user confirmation or an age check before it starts. On the
 * three channels tested first, it shows a confirmation dialog with text from
 * DalleRio.getPayprompted, and PayCheckCallback handles the buttons. For Google Play with the
 * language set to ja-jp, DalleRio.pay runs only if DalleRio.checkPayamountByAge returns true for
 * the collected age group and the price. Every other case calls DalleRio.pay at once.
 */
package com.dallerio.android;

import android.content.Context;

import com.dallerio.android.utils.DalleRioAgeCollectDialog;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.dallerio.kakao.GaeaKakaoManager;
import com.dallerio.nstore.DalleRioNstoreIapPurchaseV2;
import com.dallerio.tstore.TstoreMain;

import com.afollestad.materialdialogs.MaterialDialog;

class PayCheckRunnable implements Runnable {

    /**
     * It is used only to build the dialog text, together with productId; the other paths ignore
     * it.
     */
    private final int payFlag;
    private final Context context;
    private final String productId;
    private final String productPrice;
    private final String productName;
    private final String serverId;
    private final String pay_ext;
    private final DalleRio.IGaeaPayListener gaeaPayListener;

    public PayCheckRunnable(Context context, int payFlag, String productId, String productPrice, String productName, String serverId, String pay_ext, DalleRio.IGaeaPayListener gaeaPayListener) {
        this.context = context;
        this.payFlag = payFlag;
        this.productId = productId;
        this.productPrice = productPrice;
        this.productName = productName;
        this.serverId = serverId;
        this.pay_ext = pay_ext;
        this.gaeaPayListener = gaeaPayListener;
    }

    @Override
    public void run() {
        // On these channels DalleRio.pay is never called from here. It runs only from
        // PayCheckCallback.onPositive once the dialog is confirmed.
        if (DalleRio.PAYCHANNEL == TstoreMain.CHANNEL_TSTORE_ID || DalleRio.PAYCHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID || DalleRio.PAYCHANNEL == GaeaKakaoManager.CHANNEL_GAMESHOP_ID) {
            // The icon and the dialog strings are resolved by resource name through
            // DalleRioRhelperUtil, so those names must exist among the app's resources.
            int icon = DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_float_default_zh_cn");
            new MaterialDialog.Builder(context)
                    .iconRes(
                            icon
                    )
                    .limitIconToDefaultSize() // limits the displayed icon size
                    .title(context.getString(DalleRioRhelperUtil.getStringResIDByName(context,
                            "ko_kr_beforepay_title")))
                    .content(DalleRio.getPayprompted(payFlag, productId))
                    .positiveText(context.getString(DalleRioRhelperUtil.getStringResIDByName(context,
                            "ko_kr_beforepay_confirmtex")))
                    .negativeText(context.getString(DalleRioRhelperUtil.getStringResIDByName(context,
                            "ko_kr_beforepay_canceltex")))
                    .callback(new PayCheckCallback(this, context, productId, productName, productPrice, serverId, pay_ext, gaeaPayListener)).show();
        } else {
            // Japanese Google Play purchases are limited by the user's age group
            if ("ja-jp".equals(DalleRio.LANG)&&DalleRio.PAYCHANNEL == DalleRio.GOOGLEPLAYV3PAYMENT) {
                // ageGroup is read from DalleRioAgeCollectDialog at the moment this runs, so the
                // age must be collected before this point for the check to use it.
                boolean isPurchaseBeyond = DalleRio.checkPayamountByAge(context, DalleRioAgeCollectDialog.ageGroup, productPrice);
                // A false result ends the flow here: nothing is paid, and this method calls no
                // listener.
                if (isPurchaseBeyond) {
                    DalleRio.pay(context, productId, productName,
                            productPrice, serverId, pay_ext, gaeaPayListener);
                }
            }else{
                // This is the direct path for every other language and channel pairing, with no
                // dialog and no check.
                DalleRio.pay(context, productId, productName,
                        productPrice, serverId, pay_ext, gaeaPayListener);
            }

        }

    }
}
