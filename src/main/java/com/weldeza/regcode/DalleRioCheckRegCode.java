/*
 * Collects a registration code in a dialog that back cannot close, and checks the code against the
 * server for the logged-in user. The positive button's listener is replaced after show() so that a
 * tap does not close the dialog. Each non-empty trimmed entry goes to check(), which posts the
 * request, and answer() brings every outcome back to the main thread. Only a reply with code 0
 * dismisses the dialog. Any other code, or a failed request, leaves the dialog up for another try,
 * and the message is shown as a toast either way.
 */
package com.weldeza.regcode;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.dallerio.android.utils.DalleRioToastUtil;
import com.weldeza.util.DalleRioGaeaLanguageManage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * The registration-code entry: a dialog that stays until the server at DalleRio.REG_Code accepts
 * the code for the logged-in user. Each answer's message is shown as a toast.
 */
public class DalleRioCheckRegCode {

	private static final String TAG = "DalleRioCheckRegCode";

	public static void dalleRioCheckRegCode(final Context context) {
		final EditText input = new EditText(context);
		input.setSingleLine(true);
		input.setHint(DalleRioRhelperUtil.getStringResIDByName(context, "com_dallerio_regcode_hint"));
		// The builder gets a null listener because a builder-set button closes the dialog on every
		// tap. The real listener is attached to the button itself after show().
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(DalleRioGaeaLanguageManage.DalleRioLanguageManageRegCodeCheckAlertTitle(context))
				.setView(input)
				.setCancelable(false)
				.setPositiveButton(DalleRioGaeaLanguageManage.DalleRioLanguageManageRegCodeCheckAlertSure(context), null)
				.show();
		// getButton returns the button only once the dialog has been shown, so this call must
		// follow show().
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = input.getText().toString().trim();
				// Blank or whitespace-only input sends no request and gives no feedback.
				if (code.length() > 0) {
					check(context, dialog, code);
				}
			}
		});
	}

	private static void check(final Context context, final AlertDialog dialog, String code) {
		Bundle parameters = new Bundle();
		parameters.putString("product_id", DalleRio.GAME_ID);
		parameters.putString("uid", DalleRio.LOGIN_AUTH_USERID);
		parameters.putString("sign", DalleRio.LOGIN_AUTH_TOKEN);
		parameters.putString("reg_code", code);
		DalleRio.asyncRequest(DalleRio.REG_Code, parameters, "POST", new DalleRio.IRequestListener() {
			@Override
			public void onComplete(String response) {
				DalleRioResponse reply = new DalleRioResponse(response);
				DalleRioLogUtil.i(TAG, "reg code " + reply.getCode());
				// answer() closes whatever dialog it is handed. For example, code 0 passes the
				// dialog and closes it, while code 7 passes null and keeps it open.
				answer(context, reply.getCode() == 0 ? dialog : null, reply.getMessage());
			}

			@Override
			public void onIOException(IOException e) {
				// Request failures pass null, so the dialog stays, and the exception message is
				// toasted as it is.
				answer(context, null, e.getMessage());
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				answer(context, null, e.getMessage());
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				answer(context, null, e.getMessage());
			}
		});
	}

	/** On the main thread: closes the dialog when the code was accepted, and shows the message. */
	private static void answer(final Context context, final AlertDialog accepted, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (accepted != null) {
					accepted.dismiss();
				}
				DalleRioToastUtil.ShowInfo(context, message);
			}
		});
	}
}
