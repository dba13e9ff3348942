/*
 * Shows the paged list of replies to one event, whose id and title come from the launching intent,
 * and lets a logged-in user go on to join that event. onCreate builds the title bar and the
 * pull-to-refresh list, then setListeners defines two tasks on the shared AbTaskQueue: item1
 * reloads page 1 and replaces the list, and item2 fetches the next page and appends it. Each task
 * fills newList in get() and copies it into data, the adapter's backing list, in update(). The
 * page counter and page size are static fields on Util. A long press opens a bottom popup whose
 * delete button passes mHandler to UIHeple.deleteMore; message 36 on that handler closes the
 * progress dialog and reruns item1.
 */
package com.zalvivio.more;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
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
import com.zalvivio.login.LoginActivity;
import com.zalvivio.more.EventMessage.EventMsg;
import com.zalvivio.personalset.PersonalSetActivity;
import com.zalvivio.trys.MoreImageActivity;
import com.zalvivio.utils.FileUtils;
import com.zalvivio.utils.ImageLoaderWrapper;
import com.zalvivio.utils.LoaderListenerWithTag;
import com.zalvivio.utils.LoaderWithAmplify;
import com.zalvivio.utils.MyHorizontalScrollView;
import com.zalvivio.utils.TitleBarView;
import com.zalvivio.utils.ToastUtil;
import com.zalvivio.utils.UIHeple;
import com.zalvivio.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MoreReplyActivity extends AbActivity {
	/**
	 * Used as the log tag when ImageAdapter logs each resolved image URL.
	 */
	public final String TAG =getClass().getName();
	/**
	 * Falls back to 0 when the "eventid" extra is absent; it is passed to every Util.getMsg call
	 * and forwarded to the join and personal-info screens.
	 */
	private int eventId;
	private String eventTitle;
	private SharedPreferences sp;
	private Button joinin;
	private MyAdapter adapter;
	/**
	 * The same list object is handed to MyAdapter, so the tasks change its contents in place and
	 * then call notifyDataSetChanged; assigning a new list here would leave the adapter showing
	 * the old one.
	 */
	private List<EventMsg> data = null;
	//下拉列表
	private  AbPullListView listview = null;
	private  AbTaskQueue mAbTaskQueue=null;
	private  AbTaskItem item1=null;
	/**
	 * Scratch list shared by both tasks: filled off the UI thread in get() and drained into data
	 * in update().
	 */
	private List<EventMsg> newList = null;
	private AppContext appContext;
	/**
	 * Built on the first long press and reused after that.
	 */
	private PopupWindow popupWindow=null;
	/**
	 * Id of the reply that was long-pressed most recently; the popup's delete button reads it when
	 * tapped, so the popup can be built once and still be reused.
	 */
	private int id;
	// 横向图片列表当前的滚动位置
	private int scrollX = 0;
	
	
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_more);

		Intent intent=getIntent();
		eventId=intent.getIntExtra("eventid", 0);
		
		// Login state and profile fields are read from this "user" file.
		sp=this.getSharedPreferences("user", MODE_PRIVATE);
		eventTitle=intent.getStringExtra("eventtitle");
		appContext=(AppContext) getApplication();
		
		// initView must run first, because setListeners uses listview, adapter and mAbTaskQueue,
		// and initView assigns them.
		initView();
		setListeners();
	}
	
	private void initView() {
		
		TitleBarView titleBarView=(TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setDefaultBackView(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBarView.setTitle(R.string.morelist);

		TextView join=new TextView(MoreReplyActivity.this);
		RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		join.setText(R.string.join);
		join.setTextColor(Color.WHITE);
		join.setGravity(Gravity.CENTER);
		join.setTextSize(20);
		join.setLayoutParams(rlp);
		
		// Logged-in users go straight to ActivityFrom; anyone else is sent to login with request
		// code 100, which onActivityResult checks to resume the join flow.
		titleBarView.setRightView(join, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if(Util.isLogin(sp)){
					//点击活动按钮前，判断用户所填的信息是否填完整，有部分则进入到个人信息框，否则进入活动申请界面
					ActivityFrom();
					
				}else{
					Intent intent=new Intent(MoreReplyActivity.this, LoginActivity.class);
				    startActivityForResult(intent, 100);
				}
				
			}
		});
		
		
		if(appContext.isJoin()){
			titleBarView.getRightLayout().setVisibility(View.VISIBLE);
		}else {
			// INVISIBLE rather than GONE, so the join text keeps its place in the title bar layout
			// while hidden.
			titleBarView.getRightLayout().setVisibility(View.INVISIBLE);
		}
		
		


		
		
		
		
		
		data = new ArrayList<EventMessage.EventMsg>();
		adapter = new MyAdapter(data);

		
		//下拉列表初始化
		mAbTaskQueue=AbTaskQueue.getInstance();
		listview=(AbPullListView) findViewById(R.id.event_more_listview);
		listview.setAdapter(adapter);
		//下拉刷新设置，公共方法
		Util.setPullToRefresh(listview, MoreReplyActivity.this);
		// The dialog stays up until item1's first update() removes it.
		showProgressDialog();
		
	}
	
	
	//设置下拉列表的监听器
	private void setListeners() {
		
		// Refresh task: resets paging to page 1 and replaces the whole list.
		item1=new AbTaskItem();
		item1.setListener(new AbTaskListener() {
			//耗时操作放在get函数中
			@Override
			public void get() {
				try {
					// 设置休眠1秒
					Thread.sleep(1000);
					/*
					 * 下拉刷新，
					 * currentPage为1，从第一页开始读取数据 
					 * 清除数据集合中的内容
					 * 加载数据
					 */
					Util.currentPage = 1;
					newList = new ArrayList<EventMessage.EventMsg>();
					
					EventMessage msg = Util
							.getMsg(eventId, Util.currentPage,Util.pageSize,MoreReplyActivity.this);
					// Status "0" carries replies and "1" means the event has none. Any other
					// status leaves newList empty. Any exception, including a null response
					// hitting getStatus(), shows the network error toast.
					if (msg.getStatus().equals("0")) {
						for (int i = 0; i < msg.getContent().size(); i++) {
							newList.add(msg.getContent().get(i));
						}
					}else if(msg.getStatus().equals("1")){
						showToastInThread(R.string.no_activity_reply);
					}

				} catch (Exception e) {
					e.printStackTrace();
					showToastInThread(R.string.net_error);
				}
			}

			//界面更新操作放在update函数中
			@Override
			public void update() {
				removeProgressDialog();
				// data is cleared even when nothing came back, so a refresh that fails or returns
				// nothing leaves an empty list rather than the old rows.
				data.clear();
				// 下拉刷新，获得最新的数据
				if(newList!=null && newList.size()>0){
					data.addAll(newList);
					newList.clear();
				}
				adapter.notifyDataSetChanged();
				// Ends the pull header's refreshing state; this happens whether or not rows
				// arrived.
				listview.stopRefresh();
			}

		});
		
		// 设置加载更多的监听器
		final AbTaskItem item2 = new AbTaskItem();
		// Load-more task: advances the page, appends its rows, and winds the page back when
		// nothing more is available.
		item2.setListener(new AbTaskListener() {
			@Override
			public void get() {
				try {
					// 设置休眠1秒
					Thread.sleep(1000);

					/*
					 * 加载更多 取数据集合中currentPage下一页的内容 加载到列表中,并且更新页面 currentPage++
					 */

					Util.currentPage++;
					newList = new ArrayList<EventMessage.EventMsg>();

					//获得列表下一页的数据
					EventMessage msg = Util
							.getMsg(eventId, Util.currentPage,Util.pageSize,MoreReplyActivity.this);
					// Rows are added only while data plus newList stays under Util.total. For
					// example, with total 25, 20 rows shown and a page of 10, only the first 5 are
					// kept.
					if (msg.getStatus().equals("0")) {
						for (int i = 0; i < msg.getContent().size(); i++) {
							if(data.size()+newList.size()<Util.total){
								newList.add(msg.getContent().get(i));
							}
						}
					}else{
						//没有更多数据时，页码退回
						if(msg.getStatus().equals("1")){
							// Status "1" means there is no next page; decrementing means the next
							// load-more asks for the same page again instead of skipping one.
							Util.currentPage--;
						}
					}
				} catch (Exception e) {
					// On failure the page is rolled back and any partial rows are dropped, so
					// update() appends nothing.
					Util.currentPage--;
					newList.clear();
					showToastInThread(R.string.load_last);
				}
			}
			@Override
			public void update() {
				// 获得当前页的数据，所以添加到list尾部
				if(newList!=null && newList.size()>0){
					// Only a non-empty result triggers an adapter refresh; the footer's loading
					// state is stopped either way.
					data.addAll(newList);
					adapter.notifyDataSetChanged();
					newList.clear();
				}
				listview.stopLoadMore();
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long l) {
				// The id is stored in a field because the popup's delete listener is created once
				// and must act on whichever row was pressed last.
				id = ((EventMsg) parent.getItemAtPosition(position)).getId();
				showDialog(view, position);
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		listview.setAbOnListViewListener(new AbOnListViewListener() {
			// 刷新数据
			@Override
			public void onRefresh() {
				// The pull gesture and the initial load both run item1; load-more runs item2. All
				// of them go through the same queue.
				mAbTaskQueue.execute(item1);
			}
			// 加载更多
			@Override
			public void onLoadMore() {
				mAbTaskQueue.execute(item2);
			}
		});
		//进入界面时加载第一页数据
		mAbTaskQueue.execute(item1);
	}

	/**
	 * 自定义显示对话
	 * @param parent
	 */
	public void showDialog(View parent,int posotion){
		// The first call inflates the delete/cancel layout and wires it up; later calls only show
		// the existing window again.
		if(popupWindow==null){
			LayoutInflater layoutInflater=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view=layoutInflater.inflate(R.layout.more_reply_delete, null);
			Button delete=(Button) view.findViewById(R.id.delete_msg);
			Button cancle=(Button) view.findViewById(R.id.bt_cancle);
			cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showProgressDialog();
					// The handler receives the result; on message 36 it removes this progress
					// dialog and reloads page 1, which drops the deleted reply from the list.
					UIHeple.deleteMore(MoreReplyActivity.this, id, mHandler);
					

					popupWindow.dismiss();
				}
			});
			 // Full-width popup anchored to the bottom of the window at offset 0,0.
			 popupWindow=new PopupWindow(view,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			 popupWindow.setFocusable(true);
			 popupWindow.setOutsideTouchable(true);
			 // Together with focusable and outside-touchable, setting a background lets a tap
			 // outside the popup dismiss it.
			 popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.pop));
			 popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}else{
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
		
		
	}

	//用户信息完整则进入活动申请界面，否则进入个人信息界面补全信息
	public void ActivityFrom(){
		// The join form is opened only when address, real name and mobile are all non-empty in the
		// "user" preferences.
		String address=sp.getString("address", "");
		String truename=sp.getString("truename", "");
		String mobile=sp.getString("mobile", "");
		if(!Util.isEmpty(address) && !Util.isEmpty(truename) && !Util.isEmpty(mobile)){
			Intent intent=new Intent(this, JoininActivity.class);
			intent.putExtra("eventid", eventId);
			intent.putExtra("eventtitle", eventTitle);
			intent.putExtra("flag", Util.activityFlag);
			// On the join path this screen finishes; on the incomplete-info path it stays on the
			// back stack beneath PersonalSetActivity.
			startActivity(intent);
			finish();
		}else{
			ToastUtil.showToast(this, R.string.no_complete_user_info);
			Intent intent=new Intent(this, PersonalSetActivity.class);
			intent.putExtra("eventid", eventId);
			// ApplyFlag "moreply" and the event extras are passed along to PersonalSetActivity.
			intent.putExtra("ApplyFlag", "moreply");
			intent.putExtra("eventtitle", eventTitle);
			intent.putExtra("flag", Util.activityFlag);
			startActivity(intent);
		}
	}
	
	  /**
	   * Binds each reply to a row: avatar, id, author, text, date, the event title, and either one
	   * image or a horizontally scrolling grid of images.
	   */
	  private class MyAdapter extends BaseAdapter{
		
		private List<EventMsg> listMsg;
		DisplayImageOptions options;
		
		
		public MyAdapter(List<EventMsg> listMsg) {
			this.listMsg = listMsg;
			
			// Placeholder images for an empty URI, loading and failure, with memory and disk
			// caching; these options are used only for the avatar.
			options=new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.image_no)
			.showImageOnLoading(R.drawable.image_loading)
			.showImageOnFail(R.drawable.image_error)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
		}


		@Override
		public int getCount() {
			return listMsg.size();
		}

		@Override
		public Object getItem(int position) {
			return listMsg.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; callers use getItemAtPosition to reach the reply and its
			// real id.
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		    final ViewHolder holder;
			String imagestrs;
			String img_reply = null;
			String img1Tag = null;
			 EventMsg msg = listMsg.get(position);
			if(convertView==null){
				
				
				//下面的对象是第一次产生时为其管理的ui元素赋值
				convertView = getLayoutInflater().inflate(R.layout.event_more_list_item, null);
				holder= new ViewHolder();
				holder.id=(TextView) convertView.findViewById(R.id.applyid);
				holder.username = (TextView) convertView.findViewById(R.id.list_item_event_more_name);
				holder.title= (TextView) convertView.findViewById(R.id.list_item_event_more_title);
				holder.content = (TextView) convertView.findViewById(R.id.list_item_event_more_content);
				holder.data = (TextView) convertView.findViewById(R.id.list_item_event_more_data);
				// 头像
				holder.reply_img = (ImageView) convertView.findViewById(R.id.reply_img);

				 //图片		
				//可以左右移动的图片布局
				holder.left = (Button) convertView.findViewById(R.id.left);
				holder.right = (Button) convertView.findViewById(R.id.right);
				holder.gv = (GridView) convertView.findViewById(R.id.gv);
				holder.id_gallery = (LinearLayout) convertView.findViewById(R.id.id_gallery);
				holder.horizontalScrollView = (MyHorizontalScrollView) convertView.findViewById(R.id.horizontalscrollview);
				holder.iv_linearlayout = (LinearLayout) convertView.findViewById(R.id.iv_linearlayout);
				// The avatar tag is the avatar URL, or the current time as a string when the reply
				// has none; it is set only when the row is first inflated, so a recycled row keeps
				// its first tag.
				if(!Util.isEmpty(msg.getTouxiang())){
					img_reply = msg.getTouxiang();
				}else{
					img_reply = "" + System.currentTimeMillis();
				}
				holder.reply_img.setTag(img_reply);
				
				
				//一张图片 		
				holder.more_item_image_ll = (LinearLayout) convertView.findViewById(R.id.more_item_image_ll);
				holder.more_item_image1 = (ImageView) convertView.findViewById(R.id.more_item_image1);
				
				
				// Single-image tag is the current time plus one, as a string.
				long tag=System.currentTimeMillis();
         		img1Tag =""+(tag+1);
         		String img2Tag= ""+(tag+2);
         		String img3Tag= ""+(tag+3);
         		holder.more_item_image1.setTag(img1Tag);
				convertView.setTag(holder);
				
			}else {
				 // A recycled row reuses the tags stored when it was inflated, so listeners are
				 // created with the row's own view tags.
				 holder = (ViewHolder) convertView.getTag();
				 img_reply=(String) holder.reply_img.getTag();
				 img1Tag=(String) holder.more_item_image1.getTag();
			}
			
			if(!Util.isEmpty(msg.getTouxiang())){
				ImageLoaderWrapper.getImageLoader().displayImage(msg.getTouxiang(), holder.reply_img, options, new LoaderListenerWithTag(img_reply));
			}else{
				// 复用的行不能留着上一条回复的头像
				ImageLoaderWrapper.getImageLoader().cancelDisplayTask(holder.reply_img);
				holder.reply_img.setImageDrawable(null);
			}
			
			holder.id.setText(msg.getId()+"");
			// 设置作者
			holder.username.setText(msg.getUsername());
			// 设置内容
			holder.content.setText(msg.getEventreply());
			// 设置日期
			holder.data.setText(Util.getDataToString(msg.getReplytime()));
			// 设置文章的标题
			holder.title.setText(eventTitle);
			
			
			//图片,并且能够左右滑动
			 imagestrs = msg.getImagestrs();
			if(!Util.isEmpty(imagestrs)){
				
				// A comma-separated list with more than one entry is shown in the scrolling grid;
				// otherwise the single-image view is used.
				String[] split = imagestrs.split(",");
				if (split.length>1) {
					
					holder.iv_linearlayout.setVisibility(View.VISIBLE);
					holder.more_item_image_ll.setVisibility(View.GONE);
					holder.iv_linearlayout.setVisibility(View.VISIBLE);
					//实现监听器
					holder.horizontalScrollView.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction() == MotionEvent.ACTION_UP){
								// The scroll offset is saved when the finger lifts; the arrow buttons
								// step 50px from their own row's current offset.
								scrollX = holder.horizontalScrollView.getScrollX();
								holder.horizontalScrollView.startScrollerTask();
							}
							return false;
						}
					});
					// The edge callbacks hide the arrow that points off the end and show both
					// arrows mid-way.
					holder.horizontalScrollView.setOnScrollStopListner(new MyHorizontalScrollView.OnScrollStopListner(){
						//滑动到最右边时
						@Override
						public void onScrollToRightEdge() {
							holder.right.setVisibility(View.INVISIBLE);}
						//滑动到中间时
						@Override
						public void onScrollToMiddle() {
							holder.right.setVisibility(View.VISIBLE);
							holder.left.setVisibility(View.VISIBLE);
						}
						//滑动到最左边时
						@Override
						public void onScrollToLeftEdge() {holder.left.setVisibility(View.INVISIBLE);}
						
						@Override
						public void onScrollStoped() {}
					});
					holder.left.setOnClickListener(new OnClickListener() {@Override
					public void onClick(View v) {scrollX = holder.horizontalScrollView.getScrollX() - 50;holder.horizontalScrollView.scrollTo(scrollX, 0);}});
					holder.right.setOnClickListener(new OnClickListener() {@Override
						public void onClick(View v) {scrollX = holder.horizontalScrollView.getScrollX() + 50;holder.horizontalScrollView.scrollTo(scrollX, 0);}});
					


					List<String> mList = Arrays.asList(split);// 将数组转换为list集合
					// 1.设置gridView列的数量
					int columnCount = mList.size();
					/*
					 * 2.总列宽的计算，传入Layout的width是columnCount*100(单个列宽)，当设置Gridview的宽度和
					 * 列的宽度时，注意先将像素值转换为dp像素密度值，二者保持一致
					 */
					DisplayMetrics dm=new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					float density = dm.density;
					int layoutWidth;
					int columnWidth;
					// The grid is columnCount × 100 dp wide, with each column 100 dp. At density 2
					// with 3 images that is a 600 px grid with 200 px columns. With exactly two
					// images both arrows start hidden; with three or more both start visible.
					if(mList.size()>1){
						layoutWidth = (int) (columnCount*100*density);
						//单个列宽为100dp
						columnWidth = (int) (100*density);
						if(mList.size()==2){
							holder.left.setVisibility(View.INVISIBLE);
							holder.right.setVisibility(View.INVISIBLE);
						}else {
							holder.left.setVisibility(View.VISIBLE);
							holder.right.setVisibility(View.VISIBLE);
						}
					}else{
						holder.left.setVisibility(View.INVISIBLE);
						holder.right.setVisibility(View.INVISIBLE);
						layoutWidth = (int) (columnCount*120*density);
						columnWidth = (int) (120*density);
					}
						
					LayoutParams layoutParams=new LinearLayout.LayoutParams(layoutWidth, LayoutParams.MATCH_PARENT);
					holder.gv.setLayoutParams(layoutParams);
					holder.gv.setColumnWidth(columnWidth);
					// NO_STRETCH keeps each column at exactly columnWidth, so the grid is as wide
					// as layoutWidth and scrolls inside the horizontal scroll view instead of
					// being squeezed to the screen width.
					holder.gv.setStretchMode(GridView.NO_STRETCH);
					holder.gv.setNumColumns(columnCount);
					// A fresh ImageAdapter is created on every bind, so a recycled row always gets
					// the current reply's image list.
					holder.gv.setAdapter(new ImageAdapter(mList));
					
					/***3.动态设置item边距
					***/
					holder.gv.setPadding(0, 0, 0, 0);
						
					//点击查看相应的图片
					holder.gv.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int clickPosition, long id) {
							
							// position is the outer row's final parameter, so the click resolves
							// this row's reply. clickPosition is the tapped image's index and is
							// sent as "count", so the viewer opens at that image.
							EventMsg item = (EventMsg) adapter.getItem(position);
							String[] splits = item.getImagestrs().split(",");
							Intent intent = new Intent(MoreReplyActivity.this,
									MoreImageActivity.class);
							intent.putExtra("splits", splits);
							intent.putExtra("count", clickPosition);
							startActivity(intent);
						}
					});
					
					
					
					
				}else{
					//当只有一张图片的时候   											
					holder.iv_linearlayout.setVisibility(View.GONE);
					holder.more_item_image_ll.setVisibility(View.VISIBLE);
          					
					// An imagestrs value made only of commas splits to an empty array, so this
					// guard skips loading; the click listener still receives that empty array.
					if(split.length>0){
						ImageLoaderWrapper.getImageLoader().displayImage(FileUtils.Url(split[0]), holder.more_item_image1,new LoaderWithAmplify(img1Tag));
					}
					// A tap opens the full image viewer with this reply's image list, starting at
					// index 0.
					holder.more_item_image1.setOnClickListener(new ClickListener(split));
				}
			}else{
				holder.iv_linearlayout.setVisibility(View.GONE);
				holder.more_item_image_ll.setVisibility(View.GONE);
			}
			
			return convertView;
		}

       /**
        * Carries one reply's split image paths into MoreImageActivity.
        */
       class ClickListener implements OnClickListener{
    	       String[] split;
        	public ClickListener(String[] split){
        		this.split=split;
        	}
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MoreReplyActivity.this, MoreImageActivity.class);
				intent.putExtra("splits", split);
				intent.putExtra("count", 0);
				startActivity(intent);
			}
      }

}
	
	/**
	 * Caches a row's child views in convertView's tag, so getView looks them up only when a row is
	 * first inflated.
	 */
	static class ViewHolder {
		TextView id;
		TextView title;
		ImageView reply_img;
		TextView username;
		TextView content;
		TextView data;
		GridView gv;
		Button left;
		Button right;
		LinearLayout id_gallery;
		MyHorizontalScrollView horizontalScrollView;
		LinearLayout iv_linearlayout;
		LinearLayout more_item_image_ll;
		ImageView more_item_image1;
		}
		

	//设置横向的Gridview的adapter
		private class ImageAdapter extends BaseAdapter {
			/**
			 * Image paths for one reply; one grid cell per entry.
			 */
			private List<String> mlist;

			public ImageAdapter(List<String> mlist) {
				this.mlist=mlist;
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
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageViewHolder holder;
				String iv_tag = null;
				String big_iv_tag = null;
				// Images are requested only when a cell is first inflated; a recycled cell is
				// returned as it was, without loading again.
				if(convertView==null){
					holder=new ImageViewHolder();
					convertView=getLayoutInflater().inflate(R.layout.image_gv_item, null);
					holder.iv=(ImageView) convertView.findViewById(R.id.more_iv);
					holder.big_iv = (ImageView) convertView.findViewById(R.id.big_more_iv);
					
					
					iv_tag = ""+System.currentTimeMillis();
					big_iv_tag=""+System.currentTimeMillis();
					holder.iv.setTag(iv_tag);
					holder.big_iv.setTag(big_iv_tag);
					convertView.setTag(holder);
					String path = mlist.get(position);
					
					System.out.println("path-->"+path);
					System.out.println("FileUtils.Url(path)--->"+FileUtils.Url(path));
					
					// With more than one image, the small view loads the FileUtils.Url form of the
					// path. Otherwise the large view loads the raw path through SubImageLoader,
					// which resizes it.
					if(getCount()>1){
						holder.iv.setVisibility(View.VISIBLE);
						ImageLoaderWrapper.getImageLoader().displayImage(FileUtils.Url(path), holder.iv, new LoaderListenerWithTag(iv_tag));
						Log.d(TAG, FileUtils.Url(path));
					}else{
						holder.big_iv.setVisibility(View.VISIBLE);
						ImageLoaderWrapper.getImageLoader().displayImage(path, holder.big_iv, new SubImageLoader(big_iv_tag));
					}
					
					
				}else{
					holder= (ImageViewHolder) convertView.getTag();
					iv_tag = (String) holder.iv.getTag();
					big_iv_tag = (String)holder.big_iv.getTag();
				}
			
				
				return convertView;
			}

		
		}
		/**
		 * Holds the small and large image views of one grid cell.
		 */
		static class ImageViewHolder{
			ImageView iv;
			ImageView big_iv;
		}
		
	

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only a login launched with request code 100 resumes the join flow, and only if the
	// preferences now show the user as logged in; resultCode is not checked.
	if(Util.isLogin(sp)&& requestCode==100){
		ActivityFrom();
	}
	
}


/**
 * Image-load callback that sizes a finished bitmap so its longer side is 250 px, keeping the
 * aspect ratio; the other callbacks do nothing.
 */
class SubImageLoader implements ImageLoadingListener{

	String tag;
	
	public SubImageLoader(String tag){
		this.tag = tag;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		
		// The view's tag must still equal the tag captured at request time; otherwise the bitmap
		// is neither sized nor set on the view.
		if (view.getTag() instanceof String && view instanceof ImageView){
			if (tag.equals(view.getTag())) {
				int height = loadedImage.getHeight();
				int width = loadedImage.getWidth();
				LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Integer math. A 1000 × 500 (w × h) bitmap gives width 250 and height
				// 500*250/1000 = 125; a 300 × 600 one gives height 250 and width 300*250/600 =
				// 125.
				if (height>width) {
					layoutParams.height = 250;
					layoutParams.width = loadedImage.getWidth()*250/loadedImage.getHeight(); 
				}else {
					layoutParams.height = loadedImage.getHeight()*250/loadedImage.getWidth();
					layoutParams.width = 250;
				}
				view.setLayoutParams(layoutParams);
				((ImageView) view).setImageBitmap(loadedImage);
			}
		}
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}
	
}

/**
 * 通用发送消息
 * 
 * 
 */
private Handler mHandler = new Handler(){
	// Message 36 ends the wait started by the delete button and reloads the first page; any other
	// message is ignored.
	public void handleMessage(Message msg) {
		
		switch(msg.what){
		case 36:
			removeProgressDialog();	
		mAbTaskQueue.execute(item1);
			break;
			
		default:
			break;
		
		}
	}
};

}
