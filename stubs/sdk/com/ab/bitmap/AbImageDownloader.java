// Stand-in for the AndBase library: loads an image from its url on a background thread, keeps the
// file in <external storage>/Download/cache_images/ (named by AbImageCache.getCacheKey) and shows it.
package com.ab.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbImageDownloader {

	private static final ExecutorService pool = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());

	// the url each view waits for, so a reused list row shows only its latest image
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	private int width, height, type, loadingImage, errorImage, noImage;

	public AbImageDownloader(Context context) {
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void setErrorImage(int resId) {
		errorImage = resId;
	}

	public void setNoImage(int resId) {
		noImage = resId;
	}

	/**
	 * Here the type only goes into the cache key, and decode() only subsamples by powers of two.
	 * In the AndBase downloader the type chooses whether an image is scaled, cut or kept at its
	 * own size.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void display(final ImageView iv, final String url) {
		if (url == null || url.trim().length() == 0) {
			pending.remove(iv);
			if (noImage != 0) {
				iv.setImageResource(noImage);
			}
			return;
		}
		pending.put(iv, url);
		if (loadingImage != 0) {
			iv.setImageResource(loadingImage);
		}
		final File file = cacheFile(url);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, file);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(pending.get(iv))) {
							return;
						}
						pending.remove(iv);
						if (bitmap != null) {
							iv.setImageBitmap(bitmap);
						} else if (errorImage != 0) {
							iv.setImageResource(errorImage);
						}
					}
				});
			}
		});
	}

	private File cacheFile(String url) {
		String ext = url.contains(".jpg") ? ".jpg" : url.contains(".png") ? ".png" : "";
		File dir = new File(Environment.getExternalStorageDirectory(), "Download/cache_images");
		return new File(dir, AbImageCache.getCacheKey(url, width, height, type) + ext);
	}

	private Bitmap load(String url, File file) {
		try {
			byte[] data;
			if (file.exists()) {
				data = read(new FileInputStream(file));
			} else {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					conn.disconnect();
					return null;
				}
				data = read(conn.getInputStream());
				conn.disconnect();
				save(file, data);
			}
			return decode(data);
		} catch (IOException e) {
			return null;
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void save(File file, byte[] data) {
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (IOException e) {
			// not cached; the image is still shown
		}
	}

	private Bitmap decode(byte[] data) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int sample = 1;
		while (width > 0 && height > 0 && opts.outWidth / (sample * 2) >= width
				&& opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}
}
