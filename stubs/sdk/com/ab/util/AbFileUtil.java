// Stand-in for the AndBase library: folder for downloaded images on external storage.
package com.ab.util;

import android.os.Environment;

import java.io.File;

public class AbFileUtil {

	public static String getFullImageDownPathDir() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "Download/images");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir.getAbsolutePath();
	}
}
