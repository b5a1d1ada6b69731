/*
 * Closes the dialog when its positive button is pressed and does nothing else.
 */
package com.weldeza;

import com.afollestad.materialdialogs.MaterialDialog;

class GuestDialogButtonCallback extends MaterialDialog.ButtonCallback {
	
	@Override
	public void onPositive(MaterialDialog dialog) {
		dialog.dismiss();
	}
}
