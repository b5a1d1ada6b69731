/*
 * Appends text lines to a file in the app's private files directory. Each write is synchronized on
 * the single instance, so records from concurrent callers never mix within the file.
 */
package com.dallerio.android.googleinapp.purchasefile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;

import com.dallerio.android.utils.DalleRioExceptionUtil;

/**
 * Appends purchase records, one a line, to a file in the app's private files.
 */
public class DalleRioPurchaseLogSaveToFile {

	static final String FILE_NAME = "dallerio_purchase_log.txt";
	private static DalleRioPurchaseLogSaveToFile instance;

	public static synchronized DalleRioPurchaseLogSaveToFile getInstance(Context context) {
		if (instance == null) {
			instance = new DalleRioPurchaseLogSaveToFile();
		}
		return instance;
	}

	synchronized void save(Context context, String line) {
		try {
			// The true flag opens the file for appending. The file is created on the first write
			// and is never trimmed or rotated here.
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME), true);
			// The newline is added here, so callers pass a line without its terminator.
			out.write((line + "\n").getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			DalleRioExceptionUtil.handle(e);
		}
	}
}
