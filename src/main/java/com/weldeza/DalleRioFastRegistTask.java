/*
 * Runs the fast-registration flow for the login screen that `owner` belongs to. `run` first queues
 * a code-3 message on the shared `DalleRio.DalleRioHandler`, then calls `fastRegist` on the
 * owner's outer object with the stored context and listener.
 */
package com.weldeza;

import android.content.Context;
import android.os.Message;

import com.dallerio.android.DalleRio;

class DalleRioFastRegistTask implements Runnable {

    private final Context context;
    private final DalleRio.IGaeaLoginCenterListener listener;

    final DalleRioGaeaLoginCenterTwice.PhoneStatePermissionListener owner;


    DalleRioFastRegistTask(
            DalleRioGaeaLoginCenterTwice.PhoneStatePermissionListener owner,
            Context context,
            DalleRio.IGaeaLoginCenterListener listener) {
        this.owner = owner;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The message is only queued; `fastRegist` below runs at once on the current thread,
        // before the handler processes code 3.
        Message pd_msg = new Message();
        pd_msg.what = 3;
        DalleRio.DalleRioHandler.sendMessage(pd_msg);
        owner.outer.fastRegist(context, listener);
    }
}
