// Stand-in for the AndBase library: callbacks of AbPullListView.
package com.ab.view.listener;

public interface AbOnListViewListener {

	void onRefresh();

	void onLoadMore();
}
