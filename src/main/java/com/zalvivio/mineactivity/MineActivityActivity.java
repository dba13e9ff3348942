/*
 * Shows a pull-to-refresh list of the current user's events, fetched page by page through
 * Util.getEventList with the uid from AppContext and status 0. Two AbTaskItems share the displayed
 * data list and a newList buffer: get() fetches into newList, and update() then moves the items
 * into data and notifies the adapter. Refresh resets Util.currentPage to 1 and replaces the list;
 * load-more advances the page and appends, capped by Util.total. Tapping a row opens
 * ActivityDatailActivity with that event's id.
 */
package com.zalvivio.mineactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.ab.activity.AbActivity;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.activity.ActivityAdapter;
import com.zalvivio.activity.EventList;
import com.zalvivio.avtivtydatail.ActivityDatailActivity;
import com.zalvivio.utils.TitleBarView;
import com.zalvivio.utils.ToastUtil;
import com.zalvivio.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MineActivityActivity
 * @Description: 我的活动
 */
public class MineActivityActivity extends AbActivity implements AdapterView.OnItemClickListener {
	
	private AppContext appContext;
	private AbPullListView listView;
	
	/**
	 * The list given to the adapter at construction. It is cleared and refilled in place and never
	 * reassigned, so notifyDataSetChanged sees the changes.
	 */
	private List<EventList.Event> data = null;
	/**
	 * Buffer recreated by each get() and emptied by update() after its items are copied into data.
	 */
	private List<EventList.Event> newList = null;
	private ActivityAdapter adapter;
	private AbTaskQueue mAbTaskQueue;
	/**
	 * Passed as the status argument of every getEventList call on this screen.
	 */
	public static final int status = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mine_activity);
		appContext = (AppContext) getApplication();
		initView();
		setListeners();
	}

	private void initView() {

		TitleBarView titleBarView = (TitleBarView)this.findViewById(R.id.title_bar);
		titleBarView.setDefaultBackView(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();				
			}
		});
		titleBarView.setTitle(R.string.mine_activity);
		data = new ArrayList<EventList.Event>();
		adapter = new ActivityAdapter(data, this);
		// The queue comes from a static getInstance, so tasks run through a shared queue rather
		// than one owned by this activity.
		mAbTaskQueue= AbTaskQueue.getInstance();
		listView = (AbPullListView)findViewById(R.id.mine_activity_list_view);
		setPullToRefresh(listView);//设置特性
		showProgressDialog();
		listView.setAdapter(adapter);
	}

	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

	/**
	 * @Title: setListeners
	 * @Description: 设置监听器
	 */
	private void setListeners() {
		listView.setOnItemClickListener(this);
		//刷新事件
		final AbTaskItem item1= new AbTaskItem();
		item1.setListener(new AbTaskListener(){

			@Override
			public void update() {
				removeProgressDialog();
				// data is cleared even when newList is empty, so a failed or empty refresh leaves
				// the list blank.
				data.clear();
				if(newList != null && newList.size() > 0){
					data.addAll(newList);
					newList.clear();
				}
				adapter.notifyDataSetChanged();
				listView.stopRefresh();
			}

			@Override
			public void get() {
				try {
					Thread.sleep(1000);//睡眠一秒钟
					
					// The page counter lives on Util, not on this activity; refresh resets it so
					// that later load-more requests start from page 2.
					Util.currentPage = 1;
					newList = new ArrayList<EventList.Event>();
					// The uid int becomes a String by concatenation with an empty string.
					EventList list = Util.getEventList(MineActivityActivity.this, appContext.getUid() + "", status,Util.currentPage, Util.pageSize);
					System.out.println(list.getStatus() + "ssssssss");
					if(list.getStatus().equals("0")){
						for (int i = 0; i < list.getContent().size(); i++) {
							newList.add(list.getContent().get(i));
						}
					}else{
						// A non-"0" status posts what 1, which mHandler turns into the
						// no-joined-activity toast; newList stays empty, so update() shows an
						// empty list.
						Message msg = mHandler.obtainMessage(1);
						msg.sendToTarget();
						return ;
					}
				} catch (Exception e) {//异常
					e.printStackTrace();
					showToastInThread(R.string.net_error);
				}
			}
		});
		
		
		//加载更多
		final AbTaskItem item2= new AbTaskItem();
		item2.setListener(new AbTaskListener(){
			@Override
			public void update() {
				if(newList != null && newList.size() > 0){
					data.addAll(newList);
					adapter.notifyDataSetChanged();
					newList.clear();
				}
				listView.stopLoadMore();
			}

			@Override
			public void get() {
				try {
					Thread.sleep(1000);//睡眠一秒钟
					// The page is advanced before the fetch and stepped back in the catch block,
					// so a failed request retries the same page next time.
					Util.currentPage++;
					newList = new ArrayList<EventList.Event>();
					EventList list = Util.getEventList(MineActivityActivity.this, appContext.getUid() + "", status,Util.currentPage, Util.pageSize);
					
					if(list.getStatus().equals("0")){
						for (int i = 0; i < list.getContent().size(); i++) {
							// Items are added only while the combined count stays below
							// Util.total. For example, with 18 items shown, a total of 20 and a
							// page of 10, only 2 are appended.
							if(data.size()+newList.size()<Util.total)
								newList.add(list.getContent().get(i));
						}
					}else 
					{
						// On a non-"0" status nothing is added, and update() only stops the footer
						// spinner.
						return ;
					}
				} catch (Exception e) {//异常
					Util.currentPage--;
					newList.clear();
					showToastInThread(R.string.load_last);
				}
			}
		});
		
		listView.setAbOnListViewListener(new AbOnListViewListener() {
			//刷新加载更多
			@Override
			public void onRefresh() 
			{
				// Each pull gesture queues a fresh run of the matching task item.
				mAbTaskQueue.execute(item1);//刷新
			}

			@Override
			public void onLoadMore() 
			{
				mAbTaskQueue.execute(item2);//加载更多
			}
		});
		// Queues the first refresh so the list loads without a pull; its update() removes the
		// progress dialog.
		mAbTaskQueue.execute(item1);//刷新
	}

	public void setPullToRefresh(AbPullListView listview)
	{
		// Enables both the header pull-to-refresh and the footer load-more behaviour.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
	    //设置进度条的样式
		listview.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		listview.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		showProgressDialog();
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		// The pull list's header row takes position 0, so the adapter index is one less than the
		// clicked position.
		EventList.Event event = (EventList.Event)adapter.getItem(position-1);
		int eventId = event.getEventid();//获取事件id
		
		Intent intent = new Intent(this, ActivityDatailActivity.class);
		intent.putExtra("eventId", eventId);
		startActivity(intent);
	}
	
	/**
	 * Only what 1 is handled; other codes are ignored.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 1://没有活动
				ToastUtil.showToast(MineActivityActivity.this, R.string.no_join_activity);
				break;
			}
		}
	};
	
}
