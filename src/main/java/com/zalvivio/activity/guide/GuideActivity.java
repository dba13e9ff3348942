/*
 * Runs a full-screen, swipeable three-page introduction and then hands off to MainActivity. init
 * builds the page views, one indicator dot per page and the ViewPager, and connects
 * GuidePageAdapter and GuidePageChangeListener. The listener stores the selected page in
 * currentPosition and moves the highlighted dot. The click and touch listeners read
 * currentPosition, so only a tap or a leftward swipe on the last page calls toMain, which starts
 * MainActivity and finishes this activity.
 */
package com.zalvivio.activity.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvivio.R;
import com.zalvivio.activities.MainActivity;

import java.util.ArrayList;

public class GuideActivity  extends Activity {
	
	private ViewPager viewPager;
	
	private ArrayList<View> pages;
	
	private ImageView indicator;
	
	private ImageView[] indicators;
	
	private ViewGroup viewGroupindicators;
	
	private ViewGroup viewGroupPages;
	
	/**
	 * Index of the selected page; onPageSelected writes it and the listeners compare it with
	 * pages.size() - 1 to detect the last page.
	 */
	private int currentPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which happens inside init, so these
        // two calls have to stay ahead of init().
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        requestWindowFeature(Window.FEATURE_NO_TITLE);    
		init();
	}
	
	private void init(){
		LayoutInflater inflater = getLayoutInflater();
		
		pages = new ArrayList<View>();
		
		// All three pages inflate the same layout and differ only in the drawable set on their
		// image view; each inflate gives a separate tree, so the findViewById calls never collide.
		View dView0 = inflater.inflate(R.layout.guide_0, null);
		ImageView imgView0 = (ImageView) dView0.findViewById(R.id.guidePages);
		imgView0.setImageResource(R.drawable.guide_0);
		pages.add(dView0);

		View dView1 = inflater.inflate(R.layout.guide_0, null);
		ImageView imgView1 = (ImageView) dView1.findViewById(R.id.guidePages);
		imgView1.setImageResource(R.drawable.guide_1);
		pages.add(dView1);

		final View dView2 = inflater.inflate(R.layout.guide_0, null);
		ImageView imgView2 = (ImageView) dView2.findViewById(R.id.guidePages);
		imgView2.setImageResource(R.drawable.guide_2);
		imgView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toMain();
			}
		});
		// Swiping left on the last page opens the main screen
		imgView2.setOnTouchListener(new View.OnTouchListener() {
			float x1, x2;
			// Set once the swipe has fired, so a long drag that keeps sending ACTION_MOVE calls
			// toMain only once.
			boolean isStart = false;

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x1 = event.getX();
					System.out.println("ACTION_DOWN---");
					break;
				case MotionEvent.ACTION_MOVE:
					x2 = event.getX();
					// A leftward drag of more than 10 pixels counts as a swipe: down at x=300 and
					// move to x=285 gives -15, which fires; a move to 295 gives -5, which does
					// not.
					if (currentPosition == pages.size() - 1 && x2 - x1 < -10.0F
							&& !isStart) {
						isStart = true;
						toMain();
					}
					break;
				}
				// Returns false until the swipe fires, so earlier events stay unconsumed by this
				// listener.
				return isStart;
			}
		});
		pages.add(dView2);

		// One dot per page, indexed like pages, so onPageSelected can address a dot by page
		// position.
		indicators = new ImageView[pages.size()];
		
		viewGroupPages = (ViewGroup) inflater.inflate(R.layout.activity_guide, null);
		
		viewGroupindicators = (ViewGroup) viewGroupPages.findViewById(R.id.viewGroup);
		
		viewPager = (ViewPager) viewGroupPages.findViewById(R.id.guidePages);
		
		// Dots are built only when there is more than one page.
		if (pages.size() != 1) {
			for (int i = 0; i < indicators.length; i++) {
				indicator = new ImageView(GuideActivity.this);
				
				// Dot 0 starts highlighted because the pager opens on page 0.
				if (i == 0) {
					indicator.setBackgroundResource(R.drawable.ic_point_select);
				} else {
					indicator.setBackgroundResource(R.drawable.ic_point_normal);
				}
				
				indicators[i] = indicator;
				
				LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Gap of 16 pixels before each dot inside the indicator row.
				linLayoutParam.leftMargin = 16;
				viewGroupindicators.addView(indicators[i], linLayoutParam);
			}
		}
		setContentView(viewGroupPages);

		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Page 0 is already the default, so onPageSelected may not run here; the initial dot state
		// set in the loop above covers that.
		viewPager.setCurrentItem(0);
	}
	

	/**
	 * Finishing the guide after starting MainActivity keeps Back from returning to it.
	 */
	private void toMain() {

		Intent intent = new Intent(GuideActivity.this, MainActivity.class);

		startActivity(intent);

		GuideActivity.this.finish();

	}
	
	class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Pages live in the pages list, so removing one from the pager only detaches it;
		 * instantiateItem re-adds the same view later.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pages.get(arg1));
		}

		/**
		 * Each time a page is attached, it gets a new click listener and a new touch listener,
		 * which also resets the swipe state (isStart) for that page.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pages.get(arg1));
			// A tap on the page view leaves only on the last page; taps on earlier pages do
			// nothing.
			pages.get(arg1).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							System.out
									.println("currentPhotoPosition---------"
											+ currentPosition);
							if(currentPosition == pages.size() - 1){
								toMain();
							}
						}
					});
			// Same left-swipe rule as the image listener in init, attached here to the page view
			// itself.
			pages.get(arg1).setOnTouchListener(new View.OnTouchListener() {
				float x1, x2;
				boolean isStart = false;

				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						x1 = event.getX();
						System.out.println("ACTION_DOWN---");
						break;
					case MotionEvent.ACTION_MOVE:
						x2 = event.getX();
						System.out.println("pages.size()---" + pages.size());
						System.out.println("currentPosition---" + currentPosition);
						System.out.println("isStart---" + isStart);
						if (currentPosition == pages.size() - 1
								&& x2 - x1 < -10.0F && !isStart) {
							isStart = true;
							toMain();
						}
						break;
					}
					// Always consumes the event, which keeps ACTION_MOVE events coming to this
					// view after ACTION_DOWN.
					return true;
				}
			});
			return pages.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}
	
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {

			// Recorded first so the tap and swipe listeners see the new page.
			currentPosition = arg0;
			
			System.out.println("arg0---" + arg0);
			
			// Highlights only the selected dot: selecting page 2 of 3 sets dots 0 and 1 to normal
			// and dot 2 to selected.
			for (int i = 0; i <= pages.size() - 1; i++) {
				if (arg0 == i) {
					indicators[arg0].setBackgroundResource(R.drawable.ic_point_select);
				} else {
					indicators[i].setBackgroundResource(R.drawable.ic_point_normal);
				}
			}
		}
	}
}
