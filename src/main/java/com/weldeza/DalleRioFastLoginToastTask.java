/*
 * Shows a toast built from a fixed Korean message and the app's name. The task only reads the
 * `Context` it was given; the stored `owner` is never used in `run`.
 */
package com.weldeza;

import android.content.Context;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;

class DalleRioFastLoginToastTask implements Runnable {


    private final Context context;

    final DalleRioGaeaLoginCenterTwice.PhoneStatePermissionListener owner;


    DalleRioFastLoginToastTask(
            DalleRioGaeaLoginCenterTwice.PhoneStatePermissionListener owner,
            Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        // The fixed text holds one "XXX" placeholder; `replaceFirst` swaps only that first
        // occurrence for the name `DalleRioUtil` returns for this context.
        String content = "\ube60\ub978 \ub85c\uadf8\uc778 \uc2dc \uc571\uc774 \ud734\ub300\ud3f0 \uc0c1\ud0dc\ub97c \ud655\uc778\ud560 \uc218 \uc788\ub3c4\ub85d \ud5c8\uc6a9\ud574\uc57c \ud569\ub2c8\ub2e4.  \u201c\uc124\uc815>\uc560\ud50c\ub9ac\ucf00\uc774\uc158 \uad00\ub9ac\uc790>XXX>\uad8c\ud55c\u201d \uc5d0\uc11c \ud5c8\uc6a9\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4.";
        // XXX is replaced with the application name
        content = content.replaceFirst("XXX", DalleRioUtil.getApplicationName(context));
        // The toast is shown with the same context that supplied the application name.
        DalleRio.ShowToast(context, content);
    }
}
