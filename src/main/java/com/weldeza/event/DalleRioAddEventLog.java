package com.weldeza.event;

import android.content.Context;
import android.os.Bundle;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Posts the game's event code for the logged-in user to DalleRio.ADD_EVENT_LOG and hands the
 * server's code and message to the listener; a failed request gives -2 (I/O), -3 (not found) or -4
 * (bad address) with the error text.
 */
public class DalleRioAddEventLog {

	public static void dalleRioAddEventLog(Context context, int eventCode,
			final DalleRio.IGaeaAddEventLogListener listener) {
		Bundle parameters = new Bundle();
		parameters.putString("product_id", DalleRio.GAME_ID);
		parameters.putString("uid", DalleRio.LOGIN_AUTH_USERID);
		parameters.putString("sign", DalleRio.LOGIN_AUTH_TOKEN);
		parameters.putString("event_code", String.valueOf(eventCode));
		DalleRio.asyncRequest(DalleRio.ADD_EVENT_LOG, parameters, "POST", new DalleRio.IRequestListener() {
			@Override
			public void onComplete(String response) {
				DalleRioResponse reply = new DalleRioResponse(response);
				listener.onComplete(reply.getCode(), reply.getMessage());
			}

			@Override
			public void onIOException(IOException e) {
				listener.onComplete(-2, e.getMessage());
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				listener.onComplete(-3, e.getMessage());
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				listener.onComplete(-4, e.getMessage());
			}
		});
	}
}
