/*
 * Shows the image URLs passed in the "splits" extra as a swipeable full-width gallery, opening at
 * the page given by the "count" extra. The title bar with a back button appears only when the
 * "flag" extra is true. MyPageAdapter builds every page view at once when its notifyDataSetChanged
 * runs. Each image is decoded from the image loader's disk cache when possible and otherwise
 * loaded asynchronously, and either way is sized to the screen width with its aspect ratio kept.
 * Tapping an image or the pager closes the activity.
 */
package com.zalvivio.trys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.activity.AbActivity;
import com.zalvivio.R;
import com.zalvivio.utils.ImageLoaderWrapper;
import com.zalvivio.utils.TitleBarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MoreImageActivity extends AbActivity {

	private ViewPager viewPager;
	private String[] splits;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_try_img);
		// splits must be non-null, because setViewPage reads its length directly.
		splits = getIntent().getStringArrayExtra("splits");
		final TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		if (getIntent().getBooleanExtra("flag", false)) {
			titleBarView.setDefaultBackView(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the soft keyboard tied to this window's token before the activity
					// finishes.
					imm.hideSoftInputFromWindow(titleBarView.getWindowToken(),
							0);
					finish();

				}

			});
			titleBarView.setTitle(R.string.more_img);
			titleBarView.setVisibility(View.VISIBLE);
		} else {
			titleBarView.setVisibility(View.GONE);
		}

		setViewPage();
	}

	/**
	 * Copies splits into a list, attaches the adapter, then triggers page building and jumps to
	 * the requested page.
	 */
	private void setViewPage() {
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < splits.length; i++) {
			data.add(splits[i]);
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		MyPageAdapter adapter = new MyPageAdapter(this, data);
		viewPager.setAdapter(adapter);
		viewPager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Required: the adapter's notifyDataSetChanged override is what inflates the pages, so
		// without this call getCount stays 0 and the pager shows nothing. It must also run before
		// setCurrentItem so the requested index is within range.
		adapter.notifyDataSetChanged();
		viewPager.setCurrentItem(getIntent().getIntExtra("count", 0));

	}

	/**
	 * Keeps one prebuilt view per URL in mViewList. instantiateItem and destroyItem add and remove
	 * those same instances rather than creating new ones.
	 */
	private class MyPageAdapter extends PagerAdapter {
		private List<View> mViewList = new ArrayList<View>();
		private List<String> mData;
		private LayoutInflater mInflater;
		private Context mContext;

		public MyPageAdapter(Context context, List<String> data) {
			this.mData = data;
			this.mContext = context;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public void notifyDataSetChanged() {
			// Cleared first so a repeated call rebuilds the pages instead of appending duplicates.
			mViewList.clear();
			for (int i = 0; i < mData.size(); i++) {
				View view = mInflater.inflate(R.layout.pageadapter, null);
				final ImageView iv = (ImageView) view
						.findViewById(R.id.viewpager_iv);
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				final int width = metric.widthPixels; // 屏幕宽度（像素）
				// Looks up the URL in the loader's disk cache; a file that cannot be opened or
				// decoded gives a null bitmap and takes the asynchronous path below.
				File file = ImageLoaderWrapper.getImageLoader().getDiscCache()
						.get(mData.get(i));
				Bitmap bitmap = getBitmap(file);
				if (bitmap != null) {
					int bitWidth = bitmap.getWidth();
					int bitHeight = bitmap.getHeight();
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Scales the height to full width with the aspect ratio kept, multiplying
					// before dividing so integer division loses little: an 800x600 bitmap on a
					// 1080-pixel screen gets 1080 * 600 / 800 = 810.
					layoutParams.height = width * bitHeight / bitWidth;
					layoutParams.width = width;
					iv.setLayoutParams(layoutParams);
					iv.setImageBitmap(bitmap);
				} else {
					DisplayImageOptions options = DisplayImageOptions
							.createSimple();
					ImageLoaderWrapper.getImageLoader().displayImage(mData.get(i), iv,
							options, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {

									Log.d(MoreImageActivity.class
											.getSimpleName(),
											String.valueOf(loadedImage
													.getWidth()));
									// Same width-based sizing as the cached path, applied once the
									// loaded image arrives.
									LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.MATCH_PARENT);
									layoutParams.height = width
											* loadedImage.getHeight()
											/ loadedImage.getWidth();
									layoutParams.width = width;
									iv.setLayoutParams(layoutParams);
									iv.setImageBitmap(loadedImage);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}
							});
				}
				mViewList.add(view);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});
			}

			// Runs after mViewList is rebuilt so the pager sees the new count.
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in mViewList so instantiateItem can add the same
			// instance back when the page returns.
			container.removeView(mViewList.get(position));

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mViewList.get(position);
			container.addView(view);
			return view;
		}
	}

	/**
	 * 获取bitmap
	 */
	public Bitmap getBitmap(File file) {
		// Decodes the whole file into a bitmap. If the file cannot be opened, fin stays null,
		// decodeStream receives null and returns null, which sends the caller to the network
		// loader.
		FileInputStream fin = null;
		Bitmap bitmap = null;
		try {
			fin = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		bitmap = BitmapFactory.decodeStream(fin);
		try {
			if (fin != null) {
				fin.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
