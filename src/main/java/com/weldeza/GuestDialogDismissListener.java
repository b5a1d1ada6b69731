/*
 * Holds a guest login result and passes it to the login-center listener with "guest" as the source
 * when the dialog it is attached to is dismissed, so the result is reported only after the user
 * closes the notice.
 */
package com.weldeza;

import android.content.DialogInterface;

import com.dallerio.android.DalleRio;

class GuestDialogDismissListener implements DialogInterface.OnDismissListener {
    
    private final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener;
    private final int code;
    private final String message;
    private final String data;
    
    
    GuestDialogDismissListener(final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener, 
            final int code, final String message, final String data) {
        this.gaealoginCenterListener = gaealoginCenterListener;
        this.code = code;
        this.message = message;
        this.data = data;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        gaealoginCenterListener.onComplete("guest", code, message, data);
    }
}
