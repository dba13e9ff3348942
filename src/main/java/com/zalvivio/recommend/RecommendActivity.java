/*
 * Screen listing recommended apps. onCreate reads assets/recommend.json with Gson into the items
 * array, then attaches RecommendAdapter. The adapter reads items directly, so its row count and
 * row contents follow the array the parse left. Each row shows name and desc as text and loads
 * icon through the shared image loader.
 */
package com.zalvivio.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvivio.R;
import com.zalvivio.utils.ImageLoaderWrapper;
import com.zalvivio.utils.TitleBarView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 精品推荐: the recommended apps listed in assets/recommend.json
 * ([{"name":…,"desc":…,"icon":image uri}, …]).
 */
public class RecommendActivity extends Activity {
	/**
	 * It starts as an empty array, so if the asset read throws, the list shows zero rows.
	 */
	private Recommend[] items = new Recommend[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setDefaultBackView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBarView.setTitle(R.string.sliding_recommend);
		try {
			// UTF-8 is named explicitly, so the text decodes the same whatever the device's
			// default charset.
			Reader in = new InputStreamReader(getAssets().open("recommend.json"), "UTF-8");
			items = new Gson().fromJson(in, Recommend[].class);
			in.close();
		} catch (IOException e) {
			// A read failure is only logged: items keeps its empty value and the screen still
			// opens with an empty list.
			e.printStackTrace();
		}
		((ListView) findViewById(R.id.list_view)).setAdapter(new RecommendAdapter());
	}

	/**
	 * Gson maps by field name, so these names must match the JSON keys name, desc and icon.
	 */
	static class Recommend {
		String name;
		String desc;
		String icon;
	}

	private class RecommendAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is given.
				convertView = getLayoutInflater().inflate(R.layout.list_recommend_item, parent, false);
			}
			Recommend item = items[position];
			((TextView) convertView.findViewById(R.id.tv_recommend_name)).setText(item.name);
			((TextView) convertView.findViewById(R.id.tv_recommend_desc)).setText(item.desc);
			// icon goes to the shared loader as a uri, and the loader's default options cache the
			// image in memory and on disk.
			ImageLoaderWrapper.getImageLoader().displayImage(item.icon,
					(ImageView) convertView.findViewById(R.id.recommend_iv));
			return convertView;
		}
	}
}
