// Stand-in for the AndBase library's SlidingMenu: takes over the activity's content and shows the
// menu layout as a left panel over it (showMenu) or hides it (showContent). No swipe gestures.
package com.ab.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;

	public static final int TOUCHMODE_FULLSCREEN = 1;

	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout above;

	private final LinearLayout panel;

	private final FrameLayout behind;

	private final View shadow;

	private int behindOffset;

	public SlidingMenu(Context context) {
		super(context);
		above = new FrameLayout(context);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		panel = new LinearLayout(context);
		behind = new FrameLayout(context);
		behind.setClickable(true);
		panel.addView(behind, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		shadow = new View(context);
		panel.addView(shadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		View rest = new View(context);
		rest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		panel.addView(rest, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		panel.setVisibility(View.GONE);
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// only a left menu is offered
	public void setMode(int mode) {
	}

	// the menu opens through showMenu() only
	public void setTouchModeAbove(int mode) {
	}

	/**
	 * This is ignored here. In the SlidingMenu library it sets how strongly the menu fades as it
	 * slides open.
	 */
	public void setFadeDegree(float degree) {
	}

	public void setShadowWidthRes(int resId) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
		shadow.requestLayout();
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/**
	 * slideStyle is ignored, and only the children of android.R.id.content move under the menu. In
	 * the SlidingMenu library, SLIDING_WINDOW would move the whole window, title bar included.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
	}

	public boolean isMenuShowing() {
		return panel.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		panel.setVisibility(View.VISIBLE);
	}

	public void showContent() {
		panel.setVisibility(View.GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		behind.getLayoutParams().width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
