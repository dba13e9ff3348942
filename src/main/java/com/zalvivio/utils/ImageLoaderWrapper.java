/*
 * Gives each caller the one shared ImageLoader instance, initialising it on first use with the
 * application context and default options that cache in memory and on disk. The two show methods
 * build per-call options that override those defaults: one turns both caches off, the other keeps
 * them and rounds the corners.
 */
package com.zalvivio.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalvivio.AppContext;

/**
 * Holds the app's one universal-image-loader, set up on first use.
 */
public class ImageLoaderWrapper {

	/**
	 * synchronized so that two threads asking at once can't both see the loader uninitialised and
	 * both call init.
	 */
	public static synchronized ImageLoader getImageLoader() {
		ImageLoader loader = ImageLoader.getInstance();
		// Once inited, later calls skip set-up, so the first call's options stay for the life of
		// the process.
		if (!loader.isInited()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).build();
			loader.init(new ImageLoaderConfiguration.Builder(AppContext.getAppContext())
					.defaultDisplayImageOptions(options).build());
		}
		return loader;
	}

	/** Shows the image without any cache, so a changed picture at the same uri shows at once. */
	public static void showImageWithDefaultNoCache(String uri, ImageView iv, int emptyRes,
			int loadingRes, int failRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(emptyRes).showImageOnLoading(loadingRes)
				.showImageOnFail(failRes).cacheInMemory(false).cacheOnDisk(false).build();
		getImageLoader().displayImage(uri, iv, options);
	}

	/**
	 * Argument order differs: loadingRes comes before emptyRes here, the reverse of
	 * showImageWithDefaultNoCache; roundPx is the corner radius passed to RoundedBitmapDisplayer.
	 */
	public static void showRoundImageWithDefault(String uri, ImageView iv, int loadingRes,
			int emptyRes, int failRes, int roundPx) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingRes).showImageForEmptyUri(emptyRes)
				.showImageOnFail(failRes).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(roundPx)).build();
		getImageLoader().displayImage(uri, iv, options);
	}
}
