/*
 * Detects the end of a horizontal scroll by polling. startScrollerTask records the scroll offset,
 * and every 100 ms the task samples it again, rescheduling itself while it still changes. Once two
 * samples match, it tells the listener that the scroll stopped, then whether the view rests at the
 * left edge, the right edge or in between.
 */
package com.zalvivio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports, once a scroll has come to rest, where it stopped.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
	private static final int DELAY = 100;
	private int initialPosition;
	private OnScrollStopListner onScrollStopListner;

	private final Runnable scrollerTask = new Runnable() {
		@Override
		public void run() {
			int position = getScrollX();
			// Example: started at 0, samples of 240 and 300 each reschedule, and a second 300
			// reports.
			if (position != initialPosition) {
				initialPosition = position;
				postDelayed(this, DELAY);
			} else if (onScrollStopListner != null) {
				onScrollStopListner.onScrollStoped();
				// The left edge is checked first, so content too narrow to scroll either way
				// reports the left edge.
				if (!canScrollHorizontally(-1)) {
					onScrollStopListner.onScrollToLeftEdge();
				} else if (!canScrollHorizontally(1)) {
					onScrollStopListner.onScrollToRightEdge();
				} else {
					onScrollStopListner.onScrollToMiddle();
				}
			}
		}
	};

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Starts watching (after the finger lifts) for the scroll to stop. */
	public void startScrollerTask() {
		initialPosition = getScrollX();
		postDelayed(scrollerTask, DELAY);
	}

	public void setOnScrollStopListner(OnScrollStopListner listner) {
		onScrollStopListner = listner;
	}

	public interface OnScrollStopListner {
		void onScrollToRightEdge();

		void onScrollToMiddle();

		void onScrollToLeftEdge();

		void onScrollStoped();
	}
}
