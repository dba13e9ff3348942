package com.zalvivio.joinactivity;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image-load listener whose callbacks do nothing until overridden.
 */
public class DownloadListener extends SimpleImageLoadingListener {
}
