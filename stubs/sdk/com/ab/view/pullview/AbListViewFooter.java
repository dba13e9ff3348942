// Stand-in for the AndBase library: "load more" footer row of AbPullListView.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewFooter extends LinearLayout {

	private final LinearLayout container;

	private final ProgressBar progressBar;

	private final TextView tip;

	public AbListViewFooter(Context context) {
		super(context);
		container = new LinearLayout(context);
		container.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		container.setPadding(0, pad, 0, pad);
		progressBar = new ProgressBar(context);
		container.addView(progressBar, new LayoutParams(pad * 2, pad * 2));
		tip = new TextView(context);
		container.addView(tip);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setLoading(false);
	}

	public void setFooterProgressBarDrawable(Drawable d) {
		progressBar.setIndeterminateDrawable(d);
	}

	void setLoading(boolean loading) {
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		tip.setText(loading ? "正在加载..." : "加载更多");
	}

	void show(boolean show) {
		container.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
