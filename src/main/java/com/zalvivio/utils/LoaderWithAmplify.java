package com.zalvivio.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * For a single large image: if the view still carries the tag, sizes it so the longer side is
 * 250 px (aspect kept) and sets the bitmap.
 */
public class LoaderWithAmplify extends SimpleImageLoadingListener {
	private String tag;

	public LoaderWithAmplify(String tag) {
		this.tag = tag;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage == null || !(view instanceof ImageView) || tag == null
				|| !tag.equals(view.getTag())) {
			return;
		}
		int width = loadedImage.getWidth();
		int height = loadedImage.getHeight();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (height > width) {
			params.height = 250;
			params.width = width * 250 / height;
		} else {
			params.width = 250;
			params.height = height * 250 / width;
		}
		view.setLayoutParams(params);
		((ImageView) view).setImageBitmap(loadedImage);
	}
}
