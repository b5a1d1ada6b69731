/*
 * Handles the buttons of the confirmation dialog that PayCheckRunnable shows before a payment on
 * some channels. Confirming starts the payment with the values captured when the dialog was built.
 * Cancelling only tells the caller's listener.
 */
package com.dallerio.android;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dallerio.android.utils.DalleRioLogUtil;

class PayCheckCallback extends MaterialDialog.ButtonCallback {

    private final PayCheckRunnable outer;
    private final Context context;
    private final String productId;
    private final String productName;
    private final String productPrice;
    private final String serverId;
    private final String pay_ext;
    /**
     * This is the listener given by the caller. Both buttons use it, and DalleRio.pay receives it
     * on confirm.
     */
    private final DalleRio.IGaeaPayListener gaeaPayListener;

    public PayCheckCallback(PayCheckRunnable outer, Context context, String productId, String productName, String productPrice, String serverId, String pay_ext, DalleRio.IGaeaPayListener gaeaPayListener) {
        this.outer = outer;
        this.context = context;
        this.productId = productId;
        this.productName = productName;
        this.productPrice = productPrice;
        this.serverId = serverId;
        this.pay_ext = pay_ext;
        this.gaeaPayListener = gaeaPayListener;
    }

    /**
     * Confirm takes the same DalleRio.pay call the direct path uses.
     */
    public void onPositive(MaterialDialog materialDialog) {// 处理确定或取消按钮
        DalleRioLogUtil.i("DalleRio", "你选择了确定！");
        DalleRio.pay(context, productId, productName, productPrice, serverId, pay_ext,
                gaeaPayListener);
    }

    public void onNegative(MaterialDialog materialDialog) {
        // Cancel is reported as code -1 with the text onCancel. No payment starts, and no screen
        // is closed or handler message sent.
        gaeaPayListener.onComplete(-1, "onCancel");
        DalleRioLogUtil.i("DalleRio", "你选择了取消！");
    }
}
