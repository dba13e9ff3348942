package com.zalvivio.utils;

import android.content.Context;

import com.ab.bitmap.AbImageDownloader;

/**
 * The older image loader of the list rows, kept for the screens that still use it.
 */
public class ImageLoaderOld extends AbImageDownloader {

	public ImageLoaderOld(Context context) {
		super(context);
	}
}
