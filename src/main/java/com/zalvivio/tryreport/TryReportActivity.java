/*
 * Shows the try reports for one trial, given by the "tryid" and "title" Intent extras, in a
 * pull-to-refresh list. Two AbTaskItems share the newList staging list: each one's get fetches a
 * page through Util.getReportMsg into newList, and its update moves those rows into data, the list
 * MyAdapter draws from. Refresh always reloads page 1; load-more advances the shared
 * Util.currentPage counter and stops adding rows at Util.total. Each row renders the HTML content,
 * collapsed to three lines behind a checkbox when it is long, and shows either one image or a
 * horizontally scrolling grid of images that opens MoreImageActivity when tapped. The title bar's
 * right button either opens JoininActivity or asks for the user's own report, which comes back
 * through mHandler.
 */
package com.zalvivio.tryreport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.joinactivity.JoininActivity;
import com.zalvivio.trys.MoreImageActivity;
import com.zalvivio.tryreport.ReportEntity.ReportMsg;
import com.zalvivio.utils.FileUtils;
import com.zalvivio.utils.ImageLoaderWrapper;
import com.zalvivio.utils.LoaderListenerWithTag;
import com.zalvivio.utils.LoaderWithAmplify;
import com.zalvivio.utils.MyHorizontalScrollView;
import com.zalvivio.utils.TitleBarView;
import com.zalvivio.utils.UIHeple;
import com.zalvivio.utils.Util;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class TryReportActivity extends AbActivity implements OnClickListener {
	private AbPullListView listview;
	private AppContext appContext;
	private SharedPreferences sp;
	private AbTaskQueue mAbTaskQueue;
	/**
	 * MyAdapter keeps this same list instance, so it must be cleared and filled in place, never
	 * reassigned.
	 */
	private List<ReportMsg> data = null;
	/**
	 * Staging list written by whichever load task ran last and drained into data by that task's
	 * update.
	 */
	private List<ReportMsg> newList = null;
	/**
	 * One field shared by every row; each arrow click recomputes it from that row's current scroll
	 * position before scrolling.
	 */
	private int scrollX = 0;
	private int tryid;
	private String title;
	
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.try_report);
		appContext = (AppContext) getApplication();
		sp = getSharedPreferences("user", Activity.MODE_PRIVATE);
		// Defaults to 0 when the extra is absent.
		tryid = getIntent().getIntExtra("tryid", 0);
		title = getIntent().getStringExtra("title");
		initView();
		setListeners();
	}

	private void initView() {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setDefaultBackView(new OnClickListener() {
			@Override
			public void onClick(View v) {
			TryReportActivity.this.finish();
			}
		});
		titleBarView.setTitle(R.string.try_report);
		TextView right = new TextView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The label and the click action below both follow appContext.isUpdate(), read again at
		// click time, so the action can differ from the label if the flag changes while the screen
		// is open.
		if (appContext.isUpdate()) {
			right.setText(R.string.submit);
		} else {
			right.setText(R.string.update);
		}
		right.setTextColor(Color.WHITE);
		right.setGravity(Gravity.CENTER);
		right.setTextSize(20);
		right.setLayoutParams(params);
		titleBarView.setRightView(right, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (appContext.isUpdate()){
					Intent intent = new Intent(
							TryReportActivity.this,
							JoininActivity.class);
					intent.putExtra("tryid", tryid);
					intent.putExtra("title", title);
					intent.putExtra("flag", Util.tryFlag);
					startActivity(intent);
				}else{
					// Requests page 1 of the user's own report; the reply arrives in mHandler as
					// message 45 with the ReportMsg in obj.
					UIHeple.getMyReport(TryReportActivity.this,
							tryid, 1,
							Util.pageSize, appContext.getToken(), mHandler);
				}
			}
		});
		
		mAbTaskQueue = AbTaskQueue.getInstance();
		data = new ArrayList<ReportMsg>();
		listview = (AbPullListView) findViewById(R.id.try_report_listview);
		
		adapter = new MyAdapter(data);
		 Util.setPullToRefresh(listview, this);
		 // The dialog stays up until the first refresh task's update removes it.
		 showProgressDialog();
		listview.setAdapter(adapter);
	}


	private void setListeners() {
		// Refresh task: replaces the whole list with page 1.
		final AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {
				removeProgressDialog();
				// data is cleared before the check, so a refresh that got no rows leaves the list
				// empty.
				data.clear();
				if (newList != null && newList.size() > 0) {
					data.addAll(newList);
					newList.clear();
				}
				adapter.notifyDataSetChanged();
				listview.stopRefresh();
			}

			@Override
			public void get() {
				try {
					Thread.sleep(1000);
					// Resets the page counter that load-more advances, so the next load-more asks
					// for page 2.
					Util.currentPage=1;
					newList = new ArrayList<ReportMsg>();
					ReportEntity reportMsg = Util.getReportMsg(TryReportActivity.this, tryid, Util.currentPage, Util.pageSize, "");
					Log.d("TryReportActivity", Util.pageSize+"");
					// Only "0" fills newList; "1" shows the server message, and any other status
					// leaves newList empty with no message.
					if (reportMsg.getStatus().equals("0")) {
						for (int i = 0; i < reportMsg.getContent().size(); i++) {
							newList.add(reportMsg.getContent().get(i));
						}
					} else if (reportMsg.getStatus().equals("1")) {
						showToastInThread(reportMsg.getErrmsg());
					}
				} catch (Exception e) {
					showToastInThread(R.string.net_error);
				}

			}
		});
		// Load-more task: appends the next page to the rows already shown.
		final AbTaskItem item2 = new AbTaskItem();
		item2.setListener(new AbTaskListener() {

			@Override
			public void update() {
				if (newList != null && newList.size() > 0) {
					data.addAll(newList);
					adapter.notifyDataSetChanged();
					newList.clear();
				}
				listview.stopLoadMore();
			}

			@Override
			public void get() {
				try {
					Thread.sleep(1000);
					// The page is advanced before the request, so a refusal and the catch below must
					// roll it back, or the failed page would be skipped on the next try.
					Util.currentPage=Util.currentPage + 1;
					newList = new ArrayList<ReportMsg>();
					ReportEntity reportMsg = Util.getReportMsg(TryReportActivity.this, tryid, Util.currentPage, Util.pageSize, "");
					if (reportMsg.getStatus().equals("0")) {
						for (int i = 0; i < reportMsg.getContent().size(); i++) {
							// Caps the list at Util.total. Example: total 25, 20 rows shown and a
							// page of 10 adds only 5 rows.
							if((data.size()+newList.size())<Util.total){
							newList.add(reportMsg.getContent().get(i));
							}
						}
					} else  {
						// Any status other than "0" undoes the page advance, not just "1".
						Util.currentPage=Util.currentPage-1;
						showToastInThread(reportMsg.getErrmsg());
					}
				} catch (Exception e) {
					Util.currentPage=Util.currentPage-1;
					// Emptied so update appends nothing from a page that failed partway through.
					newList.clear();
					showToastInThread(R.string.load_last);
				}
			}
		});
		listview.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				mAbTaskQueue.execute(item);
			}
		
			@Override
			public void onLoadMore() {
				mAbTaskQueue.execute(item2);
			}
		});
		// Initial load when the screen opens, using the same refresh task as pull-to-refresh.
		mAbTaskQueue.execute(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.gc();
	}
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 45:
				// Opens JoininActivity in update mode, prefilled with the returned report, its
				// images and its title.
				final ReportMsg reportMsg = (ReportMsg) msg.obj;
				Intent intent = new Intent(TryReportActivity.this,
						JoininActivity.class);
				intent.putExtra("reportMsg", reportMsg);
				intent.putExtra("image", reportMsg.getImagestrs());
				intent.putExtra("tryid", tryid);
				intent.putExtra("title", reportMsg.getReporttitle());
				intent.putExtra("flag", Util.updateTryFlag);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	};
	private class MyAdapter extends BaseAdapter {
		private List<ReportMsg> listMsgs;

		public MyAdapter(List<ReportMsg> listMsgs) {
			super();
			this.listMsgs = listMsgs;
		}

		@Override
		public int getCount() {
			return listMsgs.size();
		}

		@Override
		public Object getItem(int position) {
			return listMsgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// Rows are reused: each bind must reset every visibility and listener, since a
			// recycled view keeps the state of the row it last showed.
			final ReportMsg reportMsg = listMsgs.get(position);
			ViewHolder myholder = null;
			String tag = null;
			String tagImage1 = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.try_report_list_item, null);
				myholder = new ViewHolder();
				myholder.gv=(GridView) convertView.findViewById(R.id.gv);
				myholder.id = (TextView) convertView
						.findViewById(R.id.try_report_id);
				myholder.iv = (ImageView) convertView
						.findViewById(R.id.report_iv);
				myholder.userName = (TextView) convertView
						.findViewById(R.id.list_item_try_report_name);
				myholder.title = (TextView) convertView
						.findViewById(R.id.list_item_try_report_title);
				myholder.content = (TextView) convertView
						.findViewById(R.id.list_item_try_report_content);
				myholder.data = (TextView) convertView
						.findViewById(R.id.list_item_try_report_data);
				myholder.left = (Button) convertView.findViewById(R.id.left);
				myholder.right = (Button) convertView.findViewById(R.id.right);
				myholder.cb_delete_msg=(CheckBox) convertView.findViewById(R.id.cb_delete_msg);
				myholder.id_gallery = (LinearLayout) convertView.findViewById(R.id.id_gallery);
				myholder.horizontalScrollView=(MyHorizontalScrollView)convertView.findViewById(R.id.horizontalscrollview);
				myholder.iv_linearlayout=(LinearLayout)convertView.findViewById(R.id.iv_linearlayout);
				// Tag is the cover of the row bound when the view was inflated; it is stored on
				// the cover, checkbox and content views and read back from the cover view on
				// reuse.
				tag = reportMsg.getCover();
				myholder.iv.setTag(tag);
				myholder.cb_delete_msg.setTag(tag);
				myholder.content.setTag(tag);
				myholder.more_item_image_ll = (LinearLayout) convertView.findViewById(R.id.more_item_image_ll);
				myholder.more_item_image1 = (ImageView) convertView.findViewById(R.id.more_item_image1);
				// A clock-based tag, created once per inflated view and read back on reuse, so the
				// amplify loader for this view always gets the same tag.
				tagImage1 = "" + (System.currentTimeMillis() + 1);
				myholder.more_item_image1.setTag(tagImage1);
				convertView.setTag(myholder);
			} else {
				myholder = (ViewHolder) convertView.getTag();
				tag = (String) myholder.iv.getTag();
				tagImage1 = (String) myholder.more_item_image1.getTag();
			}
			ImageLoaderWrapper.getImageLoader().displayImage(reportMsg.getCover(), myholder.iv, new LoaderListenerWithTag(tag));
			myholder.id.setText(reportMsg.getId()+"");
			myholder.userName.setText(reportMsg.getUsername());
			myholder.title.setText(reportMsg.getReporttitle());
			Spanned html = Html.fromHtml(reportMsg.getReportcontent());
			if(html.length()>0){
				myholder.content.setVisibility(View.VISIBLE);
				myholder.content.setText(html);
				TextPaint tp=new TextPaint();
				tp.setColor(Color.GRAY);
				tp.setStyle(Paint.Style.FILL);
				tp.setTextSize(14);
				int width;
				// Before the first layout pass the TextView width is 0, so a fixed 580 px width is
				// used to estimate the line count.
				if(myholder.content.getWidth()==0){
					width=580;
				}else{
					width=myholder.content.getWidth();
				}
				StaticLayout layout=new StaticLayout(html, tp, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
				int line= layout.getLineCount();
				// The expand checkbox is shown only for content of four or more lines; three lines
				// or fewer fit the collapsed size and need no toggle.
				if(line<4){
					myholder.cb_delete_msg.setVisibility(View.GONE);
				}else{
					myholder.cb_delete_msg.setVisibility(View.VISIBLE);
				}
			}else{
				myholder.content.setVisibility(View.GONE);
				myholder.cb_delete_msg.setVisibility(View.GONE);
			}
			// New listeners are built on each bind, so the collapse and tap handlers always refer
			// to the views of the current holder.
			myholder.cb_delete_msg.setOnCheckedChangeListener(new CollapseToggleListener(myholder.content, tag));
			myholder.content
					.setOnClickListener(new CheckToggleClickListener(
							myholder.cb_delete_msg, tag));
			myholder.data.setText(Util.getDataToString(reportMsg
					.getReportdate()));
			@SuppressWarnings({ "unused", "deprecation" })
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			if (!Util.isEmpty(reportMsg.getImagestrs())) {
				List<String> mlist = new ArrayList<String>();
				// A string of only commas splits to zero elements, which the imageCount > 0 check
				// below handles.
				String[] split = reportMsg.getImagestrs().split(",");
				int imageCount=split.length;
				// Two or more images: hide the single-image view and show the scrolling grid with
				// its arrow buttons.
				if (imageCount > 1) {
					myholder.more_item_image_ll.setVisibility(View.GONE);
					myholder.iv_linearlayout.setVisibility(View.VISIBLE);
					final ViewHolder holder = myholder;
					myholder.horizontalScrollView.setOnTouchListener(new OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction() == MotionEvent.ACTION_UP){
								// The scroll position is saved on finger up. The arrow buttons step
								// 50 px from this row's own scroll position.
								scrollX = holder.horizontalScrollView.getScrollX();
								holder.horizontalScrollView.startScrollerTask();
							}
							return false;
						}
					});
					myholder.left.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							scrollX=holder.horizontalScrollView.getScrollX()-50;
							holder.horizontalScrollView.scrollTo(scrollX, 0);
							
						}
					});
					myholder.right.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							scrollX=holder.horizontalScrollView.getScrollX()+50;
							holder.horizontalScrollView.scrollTo(scrollX, 0);
							
						}
					});
					for (int i = 0; i < split.length; i++) {
						mlist.add(split[i]);
					}
					int length = mlist.size();
					DisplayMetrics dm = new DisplayMetrics();      
					getWindowManager().getDefaultDisplay().getMetrics(dm);  
					float density = dm.density; 
					int gridviewWidth;
					int itemWidth;
					if(mlist.size()>1){
						// Each column is 100 dp. Example: 3 images at density 2.0 give a 600 px
						// wide grid with 200 px columns.
						gridviewWidth = (int) (length * 100 * density);  
						itemWidth = (int) (100 * density);   
						// Two images fit without scrolling, so the arrows are hidden; three or
						// more show them.
						if(mlist.size()==2){
							myholder.left.setVisibility(View.INVISIBLE);
							myholder.right.setVisibility(View.INVISIBLE);
						}else{
							myholder.left.setVisibility(View.VISIBLE);
							myholder.right.setVisibility(View.VISIBLE);
						}
					}else{
						myholder.left.setVisibility(View.INVISIBLE);
						myholder.right.setVisibility(View.INVISIBLE);
						gridviewWidth = (int) (length * 120 * density);  
						itemWidth = (int) (120 * density);   
					}
		            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LayoutParams.MATCH_PARENT);   
		            myholder.gv.setLayoutParams(params);
		            myholder.gv.setColumnWidth(itemWidth);
		            // Setting the column count to the image count, with no stretching, keeps every
		            // image on one horizontal row inside the scroll view.
		            myholder.gv.setStretchMode(GridView.NO_STRETCH);     
		            myholder.gv.setNumColumns(length);
					myholder.gv.setAdapter(new ImageAdapter(mlist));
					myholder.gv.setPadding(0, 0, 0, 0);
					myholder.gv.setOnItemClickListener(new OnItemClickListener() {


						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position2, long id) {
							// Uses the outer row position to fetch this report's full image list;
							// position2 is the tapped image's index, passed as the starting
							// "count".
							ReportMsg reportMsg = (ReportMsg) TryReportActivity.this.adapter.getItem(position);
							String[]split=reportMsg.getImagestrs().split(",");
							Log.d("TryReportActivity", split[0]);
							Intent intent = new Intent(TryReportActivity.this, MoreImageActivity.class);
									intent.putExtra("splits", split);
							intent.putExtra("count", position2);
							startActivity(intent);
						}
					});
					
				}else{
					myholder.iv_linearlayout.setVisibility(View.GONE);
					myholder.more_item_image_ll.setVisibility(View.VISIBLE);
					if (imageCount > 0) {
						ImageLoaderWrapper.getImageLoader().displayImage(FileUtils.Url(
								split[0]), myholder.more_item_image1,
								new LoaderWithAmplify(tagImage1));
					}
					// Tapping the single image opens the viewer at its first entry.
					myholder.more_item_image1.setOnClickListener(new ClickListener(split));	
					}
				}else{
					// No image string: both image areas are hidden.
					myholder.iv_linearlayout.setVisibility(View.GONE);
					myholder.more_item_image_ll.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		/**
		 * Opens MoreImageActivity on the given paths, starting at index 0.
		 */
		class ClickListener implements OnClickListener{

			String[] split;
			public ClickListener(String[]split) {
				super();
				this.split=split;
			}
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TryReportActivity.this, MoreImageActivity.class);
				intent.putExtra("splits", split);
				intent.putExtra("count", 0);
				startActivity(intent);
			}
			
			}

	}

	/**
	 * Expands its TextView when checked, with no line limit or ellipsis, and collapses it to three
	 * lines ending in "…" when unchecked. It acts only while the view's tag still equals the tag
	 * captured at bind time.
	 */
	class CollapseToggleListener implements OnCheckedChangeListener {

		private TextView view;
		private String tag;

		public CollapseToggleListener(TextView view, String tag) {
			this.view = view;
			this.tag = tag;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (tag.equals(view.getTag())) {
				if (isChecked) {
					view.setMaxLines(Integer.MAX_VALUE);
					view.setEllipsize(null);
				} else {
					view.setMaxLines(3);
					view.setEllipsize(TextUtils.TruncateAt.END);
				}
			}
		}
	}

	/**
	 * Tapping the content flips its checkbox; setChecked fires that checkbox's
	 * CollapseToggleListener, so the tap expands or collapses the text.
	 */
	class CheckToggleClickListener implements OnClickListener {

		private CheckBox view;
		private String tag;

		public CheckToggleClickListener(CheckBox view, String tag) {
			this.view = view;
			this.tag = tag;
		}

		@Override
		public void onClick(View v) {
			// Skips the flip unless the checkbox still carries the tag captured at bind time.
			if (tag.equals(view.getTag())) {
				if (view.isChecked()) {
					view.setChecked(false);
				} else {

					view.setChecked(true);
				}
			}
		}
	}

	/**
	 * Caches one row's child views on the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	static class ViewHolder {

		LinearLayout more_item_image_ll;
		ImageView more_item_image1;
		CheckBox cb_delete_msg;
		TextView title;
		TextView userName;
		TextView content;
		TextView data;
		TextView id;
		ImageView iv;
		GridView gv;
		LinearLayout id_gallery;
		LinearLayout iv_linearlayout;
		MyHorizontalScrollView horizontalScrollView;
		Button left;
		Button right;

	}
	
	/**
	 * Feeds the image grid of one report row: each cell shows one path from that report's split
	 * image string.
	 */
	private class ImageAdapter extends BaseAdapter {
		private List<String> mlist;

		public ImageAdapter(List<String> mlist) {
			super();
			this.mlist = mlist;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ImageViewHolder holder = null;
			if (convertView == null) {
				holder = new ImageViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.image_gv_item, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.more_iv);
				holder.big_iv = (ImageView) convertView.findViewById(R.id.big_more_iv);
				convertView.setTag(holder);
			} else {
				holder = (ImageViewHolder) convertView.getTag();
			}
			// With several images, the small thumbnail view is used; a single image goes to
			// big_iv, which is resized to the bitmap once it loads.
			if (getCount() > 1) {
				holder.iv.setVisibility(View.VISIBLE);
				String path = mlist.get(position);
				// Only paths containing "http" are loaded; any other path leaves the cell's image
				// unchanged.
				if (path.contains("http")) {
					ImageLoaderWrapper.getImageLoader().displayImage(path, holder.iv);
				}
			} else {
				holder.big_iv.setVisibility(View.VISIBLE);
				String path = mlist.get(position);
				if (path.contains("http")) {
					final ImageViewHolder holder1 = holder;
					ImageLoaderWrapper.getImageLoader().displayImage(path,holder.big_iv,new ImageLoadingListener() {
										
										@Override
										public void onLoadingStarted(String arg0, View arg1) {}
										
										@Override
										public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
										}
										
										@Override
										public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
											int height=bitmap.getHeight();
											int width=bitmap.getWidth();
											LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
											// The longer side is scaled to 250 px, keeping the
											// aspect ratio. Example: an 800 px high, 400 px wide
											// bitmap gives 250 × 125.
											if (height>width){
												layoutParams.height=250;
												layoutParams.width=bitmap.getWidth()*250/bitmap.getHeight();
											}else{
												layoutParams.height=bitmap.getHeight()*250/bitmap.getWidth();
												layoutParams.width=250;
											}
											holder1.big_iv.setLayoutParams(layoutParams);
											holder1.big_iv.setImageBitmap(bitmap);
										}
										
										@Override
										public void onLoadingCancelled(String arg0, View arg1) {}
									});
				}
			}
			return convertView;
		}
		
	}
	/**
	 * Caches the two image views of one grid cell.
	 */
	static class ImageViewHolder {
		ImageView iv;
		ImageView big_iv;
	}
}
