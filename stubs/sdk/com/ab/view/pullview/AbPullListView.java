// Stand-in for the AndBase library: a ListView with a pull-down-to-refresh header and a "load more" footer.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ab.view.listener.AbOnListViewListener;

public class AbPullListView extends ListView {

	private AbListViewHeader header;

	private AbListViewFooter footer;

	private AbOnListViewListener listener;

	private boolean pullRefresh = true, pullLoad = true, refreshing, loading, pulled;

	private float lastY = -1;

	private int threshold;

	public AbPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = new AbListViewHeader(context);
		addHeaderView(header, null, false);
		footer = new AbListViewFooter(context);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				if (state == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
						&& getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	public AbListViewHeader getHeaderView() {
		return header;
	}

	public AbListViewFooter getFooterView() {
		return footer;
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		if (!enable) {
			header.setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footer.show(enable);
	}

	public void stopRefresh() {
		refreshing = false;
		header.setState(AbListViewHeader.STATE_NORMAL);
		header.setVisibleHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setLoading(false);
	}

	private void startLoadMore() {
		if (!pullLoad || loading) {
			return;
		}
		loading = true;
		footer.setLoading(true);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (header.getVisibleHeight() > 0 || dy > 0)) {
				int h = header.getVisibleHeight() + (int) (dy / 1.8f);
				header.setVisibleHeight(h);
				header.setState(h > threshold ? AbListViewHeader.STATE_READY : AbListViewHeader.STATE_NORMAL);
				setSelection(0);
				pulled = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0) {
				// The header jumps at once to the threshold, or to zero in the branch below. The
				// AndBase list eases it there with a Scroller instead.
				if (header.getVisibleHeight() > threshold) {
					refreshing = true;
					header.setState(AbListViewHeader.STATE_REFRESHING);
					header.setVisibleHeight(threshold);
					if (listener != null) {
						listener.onRefresh();
					}
				} else if (header.getVisibleHeight() > 0) {
					header.setVisibleHeight(0);
				}
			}
			if (pulled) {
				// the pull was no tap: the list gets a cancel, so that no row opens
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				boolean handled = super.onTouchEvent(cancel);
				cancel.recycle();
				return handled;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
