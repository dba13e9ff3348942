/*
 * Shows the signed-in user's joined trials as a pull-to-refresh, paged list, and opens a trial's
 * detail screen when a row is tapped. Two task items share one AbTaskQueue: each get() fetches a
 * page into newList, and the matching update() copies newList into data, which backs the adapter.
 * Refresh resets the shared Util.currentPage to 1 and replaces the list. Load-more advances the
 * page and appends, capped at Util.total. The first load runs at the end of setListeners, which
 * onCreate calls after initView.
 */
package com.zalvivio.minetry;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.zalvivio.trydatail.TryDatailActivity;
import com.zalvivio.trys.TryAdapter;
import com.zalvivio.trys.TryEntity;
import com.zalvivio.utils.TitleBarView;
import com.zalvivio.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MineTryActivity extends AbActivity  implements AdapterView.OnItemClickListener{
	/**
	 * Buffer between get() and update(): each get() replaces it, and update() copies it into data
	 * and then clears it.
	 */
	private List<TryEntity.TryMsg>newList=null;
	private TryAdapter adapter;
	private List<TryEntity.TryMsg>data;
	private AbPullListView listview;
	private AbTaskQueue mAbTaskQueue;
	private SharedPreferences sp;
	private AppContext appContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_try);
		appContext=(AppContext) getApplication();
		sp=getSharedPreferences("user",MODE_PRIVATE);
		initView();
		setListeners();
	}
	
	private void initView(){
		TitleBarView titleBarView=(TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setDefaultBackView(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MineTryActivity.this.finish();
			}
		});
		titleBarView.setTitle(R.string.mine_try);
		data=new ArrayList<TryEntity.TryMsg>();
		mAbTaskQueue=AbTaskQueue.getInstance();
		listview=(AbPullListView) findViewById(R.id.mine_try_list_view);
		adapter=new TryAdapter(data,MineTryActivity.this);
		Util.setPullToRefresh(listview, MineTryActivity.this);
		// Only the refresh task's update() dismisses this dialog, so the first load must go
		// through item1.
		showProgressDialog();
		listview.setAdapter(adapter);
	}
	@Override
	public void onResume() {
		super.onResume();
		// 友盟页面数据采集
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟页面数据采集
		MobclickAgent.onPause(this);
	}
	
	private void setListeners(){
		listview.setOnItemClickListener(this);
		final AbTaskItem item1=new AbTaskItem();
		item1.setListener(new AbTaskListener() {
			
			@Override
			public void update() {
				removeProgressDialog();
		    	// Refresh replaces the list, so a failed or empty fetch leaves it empty.
		    	data.clear();
				if(newList!=null&&newList.size()>0){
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
					// Resetting the shared page counter makes the next load-more ask for page 2.
					Util.currentPage=1;
					newList=new ArrayList<TryEntity.TryMsg>();
				 	TryEntity entitystar=Util.getListTry(MineTryActivity.this, appContext.getToken(),"-1",Util.currentPage,Util.pageSize);
					// A status other than "0" adds nothing and shows a toast, so update() clears
					// the list.
					if(entitystar.getStatus().equals("0")){
						for (int i = 0; i < entitystar.getContent().size(); i++) {
							newList.add(entitystar.getContent().get(i));
						}
					}else{
						showToastInThread(R.string.no_join_try);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToastInThread(R.string.net_error);
				}
			}
		});
		final AbTaskItem item2=new AbTaskItem();
		item2.setListener(new AbTaskListener() {
			
			@Override
			public void update() {
				
				if(newList!=null&&newList.size()>0){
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
					// The page advances before the fetch and is rolled back on failure, so a retry
					// asks for the same page again.
					Util.currentPage++;
					newList=new ArrayList<TryEntity.TryMsg>();
							TryEntity entitystar=Util.getListTry(MineTryActivity.this, appContext.getToken(),"-1",Util.currentPage,Util.pageSize);
							if(entitystar.getStatus().equals("0")){
								for (int i = 0; i < entitystar.getContent().size(); i++) {
									// Stops adding once the loaded and pending rows reach
									// Util.total. For example, with total 25, 20 rows loaded and a
									// page of 10, only 5 are added.
									if(data.size()+newList.size()<Util.total){
										newList.add(entitystar.getContent().get(i));
									}
								}
								
							}else{
								Util.currentPage--;
								showToastInThread(R.string.load_last);
							}
				} catch (Exception e) {
					Util.currentPage--;
					// Drops any partial page so update() appends nothing.
					newList.clear();
				}
			}
		});
		listview.setAbOnListViewListener(new AbOnListViewListener(){

			@Override
			public void onRefresh() {
					mAbTaskQueue.execute(item1);
			}

			@Override
			public void onLoadMore() {
					mAbTaskQueue.execute(item2);
			}
		});
    	// Starts the first load without waiting for a pull.
    	mAbTaskQueue.execute(item1);
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position counts the pull list's header row, so one is subtracted to index the
		// adapter.
		TryEntity.TryMsg trymsg=(TryEntity.TryMsg) adapter.getItem(position-1);
		Intent intent=new Intent(MineTryActivity.this,TryDatailActivity.class);
		intent.putExtra("tryid", trymsg.getId());
		startActivity(intent);
	}
}
