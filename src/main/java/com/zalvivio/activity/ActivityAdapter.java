/*
 * Backs the event list with rows that show each event's title, id, start-to-end period, an
 * ongoing-or-locked status, a reward label and a picture. The adapter reads the list it is given
 * by reference, so the fragment that owns that list can change it in place and call
 * notifyDataSetChanged to redraw. Rows are recycled: getView inflates a row once, caches its child
 * views in a ViewHolder stored as the row's tag, and on later calls reuses that holder, setting
 * the spacer, texts, icons and picture again so nothing from an earlier event shows through.
 */
package com.zalvivio.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.R;
import com.zalvivio.utils.ImageLoaderOld;
import com.zalvivio.utils.ImageLoaderWrapper;
import com.zalvivio.utils.LoaderListenerWithTag;
import com.zalvivio.utils.Util;

import java.util.List;

/**
 * 活动适配器
 */
public class ActivityAdapter extends BaseAdapter {
	/**
	 * Not copied; the owner adds to and clears this same list, and getCount and getItem read it
	 * directly.
	 */
	private List<EventList.Event> listEvents;
	private Context mContext;

	/**
	 * 构造
	 */
	public ActivityAdapter(List<EventList.Event> listEvents, Context context) {
		super();
		this.listEvents = listEvents;
		this.mContext = context;
		mAbImageDownloader = new ImageLoaderOld(mContext);
		mAbImageDownloader.setWidth(200);
		mAbImageDownloader.setHeight(200);
		mAbImageDownloader.setLoadingImage(R.drawable.image_loading);
		mAbImageDownloader.setErrorImage(R.drawable.image_error);
		mAbImageDownloader.setNoImage(R.drawable.image_no);
		mAbImageDownloader.setType(1);
	}

	@Override
	public int getCount() {
		return listEvents.size();
	}

	@Override
	public Object getItem(int position) {
		return listEvents.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	private ImageLoaderOld mAbImageDownloader = null;

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final EventList.Event aEvent = listEvents.get(position);
		ViewHolder holder = null;
		String img_url = null;
		// No recycled row to reuse: inflate one, look up its child views once, and keep them in a
		// holder set as the row's tag so later calls skip findViewById.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_activity, null);
			holder = new ViewHolder();
			holder.title_tv = (TextView) convertView
					.findViewById(R.id.list_item_activity_title_tv);
			holder.time_tv = (TextView) convertView
					.findViewById(R.id.list_item_activity_time_tv);
			holder.reward = (TextView) convertView
					.findViewById(R.id.iv_isaward);
			holder.id = (TextView) convertView
					.findViewById(R.id.list_item_activity_id);
			holder.tv_activity = (TextView) convertView
					.findViewById(R.id.iv_activity);
			holder.activity_img = (ImageView) convertView
					.findViewById(R.id.activity_img);
			holder.space = convertView.findViewById(R.id.space);
			img_url = aEvent.getEventimg();
			// The picture view's tag holds the URL of the event the row was inflated for; a
			// recycled row reads it back in the else branch and hands it to the load listener.
			holder.activity_img.setTag(img_url);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			img_url = (String) holder.activity_img.getTag();
		}
		// Only the first row hides its spacer.
		if(position == 0){
			holder.space.setVisibility(View.GONE);
		}else{
			holder.space.setVisibility(View.VISIBLE);
		}
		// An event counts as ongoing while the current date, formatted by Util.getDataString and
		// parsed by Util.getData, is strictly before its parsed end time; once that moment is
		// reached the row shows the locked icon and text.
		boolean isActivity =
				(Util.getData(Util.getDataString())).before(Util
						.getData(aEvent.getEndtime()));
		if (isActivity) {
			Drawable top2 = mContext.getResources().getDrawable(
					R.drawable.activity_icon);
			// setCompoundDrawables draws nothing without bounds, so the icon is first sized to its
			// own minimum width and height.
			top2.setBounds(0, 0, top2.getMinimumWidth(),
					top2.getMinimumHeight());
			holder.tv_activity.setCompoundDrawables(top2, null, null, null);
			holder.tv_activity.setText(mContext.getResources().getString(
					R.string.activitying));
		} else {
			Drawable top2 = mContext.getResources().getDrawable(
					R.drawable.lock_reward);
			top2.setBounds(0, 0, top2.getMinimumWidth(),
					top2.getMinimumHeight());
			holder.tv_activity.setCompoundDrawables(top2, null, null, null);
			holder.tv_activity.setText(mContext.getResources().getString(
					R.string.loak_reward));
		}

		holder.title_tv.setText(aEvent.getEventtitle());
		int id = aEvent.getEventid();
		holder.id.setText(String.valueOf(id));
		// The two time strings are shown as received, joined by " 至 ".
		holder.time_tv.setText(aEvent.getStarttime() + " 至 "
				+ aEvent.getEndtime());

		// isaward is a numeric string: "1" selects the M币 label and any other number the prize
		// label, both with the same icon; a value that is not a number makes parseInt throw a
		// NumberFormatException.
		if (Integer.parseInt(aEvent.getIsaward()) == 1) {
			Drawable top2 = mContext.getResources().getDrawable(
					R.drawable.wp_inco);
			top2.setBounds(0, 0, top2.getMinimumWidth(),
					top2.getMinimumHeight());
			holder.reward.setCompoundDrawables(top2, null, null, null);
			holder.reward.setText("有 M币");
		} else {
			Drawable top2 = mContext.getResources().getDrawable(
					R.drawable.wp_inco);
			top2.setBounds(0, 0, top2.getMinimumWidth(),
					top2.getMinimumHeight());
			holder.reward.setCompoundDrawables(top2, null, null, null);
			holder.reward.setText("有奖品");
		}

		// The picture loads from the current event's URL, while the listener gets the URL kept in
		// the row's tag.
		ImageLoaderWrapper.getImageLoader().displayImage(aEvent.getEventimg(),
				holder.activity_img,
				new LoaderListenerWithTag(img_url));
		return convertView;

	}

	static class ViewHolder {
		private TextView title_tv;
		private TextView time_tv;
		private TextView reward;
		private TextView id, join_way;
		private TextView tv_activity;
		private ImageView activity_img;
		private View space;
	}
}
