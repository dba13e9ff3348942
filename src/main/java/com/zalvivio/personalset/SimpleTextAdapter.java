/*
 * Adapter that shows the given strings in a list view, one per row, each in the simple_text view
 * of item_simple_adapter. It keeps the caller's list itself, not a copy, so count and rows follow
 * any later changes to that list.
 */
package com.zalvivio.personalset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvivio.R;

import java.util.List;

/**
 * One line of text per row (layout item_simple_adapter).
 */
public class SimpleTextAdapter extends BaseAdapter {
	private Context context;
	private List<String> data;

	public SimpleTextAdapter(Context context, List<String> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only its text is reset below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_simple_adapter, parent, false);
		}
		((TextView) convertView.findViewById(R.id.simple_text)).setText(data.get(position));
		return convertView;
	}
}
