package com.dallerio.android;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.dallerio.android.googleinapp.util.IabHelper;
import com.dallerio.android.googleinapp.util.IabResult;

import java.util.ArrayList;

/**
 * First step of the Google in-app billing chain. When setup succeeds, it queries the inventory for
 * the single product being bought.
 */
class SetupFinishListener implements IabHelper.OnIabSetupFinishedListener {

    private final String productId;
    private final String pay_ext;
    private final String serverId;
    private final Context context;

    SetupFinishListener(String productId, String pay_ext, String serverId, Context context) {
        this.productId = productId;
        this.pay_ext = pay_ext;
        this.serverId = serverId;
        this.context = context;
    }

    public void onIabSetupFinished(IabResult result) {
        Log.d("DalleRio", "Setup finished." + productId);

        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            Log.d("DalleRio", "Problem setting up in-app billing:" + result);
            // Setup failed, so no inventory query is made. As on the later failure paths, the game
            // hears code 1 with the result text, the pay screen closes and handler message 4 is sent.
            DalleRio.gaeaPayListener.onComplete(1, "" + result);
            ((Activity) context).finish();
            Message pd_msg1 = new Message();
            pd_msg1.what = 4;
            DalleRio.DalleRioHandler.sendMessage(pd_msg1);
            return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (DalleRio.mHelper == null)
            return;

        // IAB is fully set up. Now, let's get an inventory of stuff we
        // own.
        Log.d("DalleRio", "Setup successful. Begin Querying inventory." + productId);
        // 查询商品信息
        ArrayList<String> additionalSkuList = new ArrayList<String>();
        // Only this product is queried, with details requested (true), so the inventory holds its
        // price and any earlier purchase of it that is still owned.
        additionalSkuList.add(productId);
        DalleRio.mHelper.queryInventoryAsync(true, additionalSkuList,
                new InventoryFinishListener(this, productId, pay_ext, serverId, context));
    }
}
