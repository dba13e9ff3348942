// Stand-in for the AndBase library: cache key of a downloaded image.
package com.ab.bitmap;

import java.security.MessageDigest;

public class AbImageCache {

	public static String getCacheKey(String url, int width, int height, int type) {
		String s = url + "#W" + width + "#H" + height + "#T" + type;
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return Integer.toHexString(s.hashCode());
		}
	}
}
