package com.zalvivio.utils;

/**
 * File helpers.
 */
public class FileUtils {

	/** The image loader's uri for a stored image path: a url as it is, a bare path as file://. */
	public static String Url(String path) {
		String p = path.trim();
		return p.contains("://") ? p : "file://" + p;
	}
}
