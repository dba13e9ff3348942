// Stand-in for the AndBase library: pull-to-refresh header row of AbPullListView.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewHeader extends LinearLayout {

	static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_REFRESHING = 2;

	private final LinearLayout container;

	private final ProgressBar progressBar;

	private final TextView tip;

	public AbListViewHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM);
		container = new LinearLayout(context);
		container.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		container.addView(progressBar, new LayoutParams(size, size));
		tip = new TextView(context);
		container.addView(tip);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setState(STATE_NORMAL);
	}

	public void setHeaderProgressBarDrawable(Drawable d) {
		progressBar.setIndeterminateDrawable(d);
	}

	/**
	 * Only the spinner and the tip text change here. The AndBase header also turns an arrow and
	 * shows the time of the last refresh.
	 */
	void setState(int state) {
		progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		tip.setText(state == STATE_REFRESHING ? "正在刷新..." : state == STATE_READY ? "松开刷新" : "下拉刷新");
	}

	int getVisibleHeight() {
		return container.getLayoutParams().height;
	}

	void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = Math.max(0, height);
		container.setLayoutParams(lp);
	}
}
