/*
 * Wraps DalleRio.asyncRequest so that callers get a parsed reply instead of raw text. The success
 * callback parses the body into a DalleRioResponse and passes on its three parts. Each of the
 * three exception callbacks is forwarded unchanged to the caller's listener.
 */
package com.dallerio.android.asyncRequest;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import android.os.Bundle;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;

/**
 * DalleRio.asyncRequest answering with the reply envelope's code, message and data.
 */
public class DalleRioAsyncRequest {

	public static void asyncRequest(String url, Bundle parameters, String httpMethod,
			final DalleRio.IcnRequestListener listener) {
		DalleRio.asyncRequest(url, parameters, httpMethod, new DalleRio.IRequestListener() {
			@Override
			public void onComplete(String response) {
				// The body is parsed once here, so the caller's listener never receives the raw
				// response string.
				DalleRioResponse envelope = new DalleRioResponse(response);
				listener.onComplete(envelope.getCode(), envelope.getMessage(), envelope.getData());
			}

			@Override
			public void onIOException(IOException e) {
				// Failures skip parsing entirely, so the caller sees the transport's exception
				// itself and no envelope.
				listener.onIOException(e);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				listener.onMalformedURLException(e);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				listener.onFileNotFoundException(e);
			}
		});
	}
}
