package com.zalvivio.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Sets the loaded bitmap only while the view still carries the tag it had when the load began.
 */
public class LoaderListenerWithTag extends SimpleImageLoadingListener {
	private String tag;

	public LoaderListenerWithTag(String tag) {
		this.tag = tag;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null && view instanceof ImageView && tag != null
				&& tag.equals(view.getTag())) {
			((ImageView) view).setImageBitmap(loadedImage);
		}
	}
}
