/*
 * Shows the forgotten-password dialog. Submit posts the trimmed account and email, with the game's
 * product id and game code, to the find-password API, and the dialog itself listens for the
 * result. Every outcome, server answer or exception, is shown through handler message 5 right
 * after message 4. A server code of 0 also hands this dialog to the handler as message 2.
 */
package com.weldeza.authorization;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.utils.DalleRioRhelperUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

/**
 * 忘记密码界面：提交账号与邮箱，服务器的结果以提示显示
 */
public class DalleRioGaeaMissPasswordObject extends Dialog implements View.OnClickListener, DalleRio.IRequestListener {

	private final EditText edtAccount, edtEmail;

	public DalleRioGaeaMissPasswordObject(Activity activity, DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
		// Style, layout and view ids are looked up by name at run time, so the build does not
		// catch a renamed resource.
		super(activity, DalleRioRhelperUtil.getStyleIdByName(activity, "Translucent_NoTitle"));
		setContentView(DalleRioRhelperUtil.getLayoutResIDByName(activity, "com_dallerio_findpwd"));
		edtAccount = (EditText) findViewById(DalleRioRhelperUtil.getIdResIDByName(activity, "gaeafindpwdaccount"));
		edtEmail = (EditText) findViewById(DalleRioRhelperUtil.getIdResIDByName(activity, "gaeafindpwdemail"));
		findViewById(DalleRioRhelperUtil.getIdResIDByName(activity, "gaeafindpwdsubmit")).setOnClickListener(this);
		findViewById(DalleRioRhelperUtil.getIdResIDByName(activity, "gaeafindpwdback")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Message 3 goes out before the request; every result path below sends message 4 through
		// showMessage.
		DalleRio.DalleRioHandler.sendEmptyMessage(3);
		Bundle parameters = new Bundle();
		// Input is not checked here: an empty field is sent as an empty string and the server's
		// answer decides.
		parameters.putString("username", edtAccount.getText().toString().trim());
		parameters.putString("email", edtEmail.getText().toString().trim());
		parameters.putString("product_id", DalleRio.GAME_ID);
		parameters.putString("game_code", DalleRio.GAMECODE);
		DalleRio.asyncRequest(DalleRio.API_FIND_PW_URL, parameters, "POST", this);
	}

	@Override
	public void onComplete(String response) {
		DalleRioResponse tyr = new DalleRioResponse(response);
		// The server message is shown for any code, success or failure.
		showMessage(tyr.getMessage());
		if (tyr.getCode() == 0) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = this;
			DalleRio.DalleRioHandler.sendMessage(msg);
		}
	}

	private void showMessage(String text) {
		DalleRio.DalleRioHandler.sendEmptyMessage(4);
		Message msg = new Message();
		msg.what = 5;
		HashMap<String, Object> ToastMap = new HashMap<String, Object>();
		ToastMap.put("context", getContext());
		ToastMap.put("msg", text);
		msg.obj = ToastMap;
		DalleRio.DalleRioHandler.sendMessage(msg);
	}

	@Override
	public void onIOException(IOException e) {
		// For each exception kind, its own message text is shown in place of a server answer.
		showMessage(e.getMessage());
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e) {
		showMessage(e.getMessage());
	}

	@Override
	public void onMalformedURLException(MalformedURLException e) {
		showMessage(e.getMessage());
	}
}
