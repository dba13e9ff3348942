/*
 * Binds each application record to a row showing username, content, apply time and avatar, reusing
 * inflated rows through a ViewHolder stored as the row's tag. It reads the caller's list directly,
 * so the row count follows whatever the activity adds or clears before calling
 * notifyDataSetChanged.
 */
package com.zalvivio.apply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.R;
import com.zalvivio.utils.ImageLoaderWrapper;
import com.zalvivio.utils.LoaderListenerWithTag;

import java.util.List;

public class ApplyListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<ApplyListEntity.ApplyListData> list;
	
	public ApplyListAdapter (Context context,List<ApplyListEntity.ApplyListData> mlist){
		this.mContext=context;
		this.list=mlist;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ApplyListEntity.ApplyListData entity=list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the row is built once here and then reused through
			// convertView.
			convertView = inflater.inflate(R.layout.try_evaluate_list_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.username = (TextView) convertView.findViewById(R.id.list_item_try_evaluate_name);
			viewHolder.content = (TextView) convertView.findViewById(R.id.list_item_try_evaluate_content);
			viewHolder.data = (TextView) convertView.findViewById(R.id.list_item_try_evaluate_data);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.list_item_try_evaluate_img);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String url = entity.getTouxiang();
		// 为了防止数据错乱，设置Tag为数据的URL
		viewHolder.iv.setTag(url);
		viewHolder.username.setText(entity.getUsername());
		viewHolder.content.setText(entity.getContent());
		viewHolder.data.setText(entity.getApplytime());
		// The listener gets the URL just tagged onto this row's ImageView, so a recycled row
		// carries the URL of its current record.
		ImageLoaderWrapper.getImageLoader().displayImage(entity.getTouxiang(),viewHolder.iv,new LoaderListenerWithTag((String) viewHolder.iv.getTag()));
		return convertView;
	}
	/**
	 * Filled once when a row is inflated; later calls for the same row read it back from the view
	 * tag.
	 */
	static class ViewHolder {
		TextView username;
		TextView content;
		TextView data;
		ImageView iv;
	}
}
