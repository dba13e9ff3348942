package com.zalvivio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvivio.R;

/**
 * The screens' title bar (layout view_titlebar): a back button on the left (title_left), the
 * title in the middle and an optional view on the right (title_right).
 */
public class TitleBarView extends FrameLayout {
	private View left;
	private View leftDivider;
	private TextView title;
	private ViewGroup right;
	private View rightDivider;

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_titlebar, this, true);
		left = findViewById(R.id.title_left);
		leftDivider = findViewById(R.id.item_left_divider);
		title = (TextView) findViewById(R.id.title);
		right = (ViewGroup) findViewById(R.id.title_right);
		rightDivider = findViewById(R.id.item_right_divider);
	}

	public void setTitle(int resId) {
		title.setText(resId);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	/** Shows the back button, which runs the listener. */
	public void setDefaultBackView(OnClickListener listener) {
		left.setOnClickListener(listener);
		left.setVisibility(View.VISIBLE);
		leftDivider.setVisibility(View.VISIBLE);
	}

	/** Puts the view in the right-hand area, which runs the listener when tapped. */
	public void setRightView(View view, OnClickListener listener) {
		right.removeAllViews();
		right.addView(view);
		right.setOnClickListener(listener);
		right.setVisibility(View.VISIBLE);
		rightDivider.setVisibility(View.VISIBLE);
	}

	public View getRightLayout() {
		return right;
	}
}
