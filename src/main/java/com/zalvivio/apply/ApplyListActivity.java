/*
 * Shows a paged, pull-to-refresh list of applications for one trial item, chosen by the "tryid"
 * intent extra, and offers an apply button in the title bar to logged-in users. Two task items
 * share one task queue: the first reloads page 1 and replaces the list, the second fetches the
 * next page and appends to it. Each task's get() fetches into the shared newList, then its
 * update() copies that into data, which the adapter displays, and clears newList. The page number
 * lives in the static Util.currentPage, so a refresh resets it and a load-more advances it or
 * rolls it back.
 */
package com.zalvivio.apply;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalvivio.personalset.PersonalSetActivity;
import com.zalvivio.utils.TitleBarView;
import com.zalvivio.utils.ToastUtil;
import com.zalvivio.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 试用申请列表(试用申请列表)
 *
 */
public class ApplyListActivity extends AbActivity {
	
	private AbPullListView listview;
	private ApplyListAdapter adapter;		//列表适配器
	private AbTaskQueue mAbTaskQueue;		//执行线程
	//数据列表
	private List<ApplyListEntity.ApplyListData> data=null;
	//刷新、加载更多
	private List<ApplyListEntity.ApplyListData> newList=null;
	/**
	 * Falls back to 0 when the intent carries no "tryid" extra.
	 */
	private int tryid;	//试用ID
	private SharedPreferences sp;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applylist);
        initView();
        setListeners();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		// The "user" preferences supply the login check and the address, truename and mobile
		// fields that the apply button inspects.
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		
		tryid=getIntent().getIntExtra("tryid", 0);
		
		
		TitleBarView titleBar = (TitleBarView) this.findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.try_apply);
		titleBar.setDefaultBackView(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView btnApply = new TextView(this);
		RelativeLayout.LayoutParams btnApplyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnApply.setText(R.string.i_want_apply);
		btnApply.setTextColor(0xFFFFFFFF);
		btnApply.setGravity(Gravity.CENTER);
		btnApply.setTextSize(20);
		btnApply.setLayoutParams(btnApplyParams);
		//我要申请判断是否登录成功
		if (Util.isLogin(sp))
			titleBar.setRightView(btnApply, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//检查用户信息是否完善
					String address =sp.getString("address", "");
					String truename = sp.getString("truename", "");
					String mobile = sp.getString("mobile", "");
					// If any of the three profile fields is empty, the user is sent to
					// PersonalSetActivity with the same entity and tryid plus ApplyFlag "usermsg";
					// otherwise the user goes straight to ApplyActivity.
					if(Util.isEmpty(address) || Util.isEmpty(truename) || Util.isEmpty(mobile)){
						ToastUtil.showToast(ApplyListActivity.this, R.string.no_complete_user_info);
						Intent intent=new Intent(ApplyListActivity.this, PersonalSetActivity.class);
						intent.putExtra("entity",getIntent().getSerializableExtra("entity") );
						intent.putExtra("tryid", tryid);
						intent.putExtra("ApplyFlag", "usermsg");
						startActivity(intent);
					}else{
						Intent intent = new Intent(ApplyListActivity.this, ApplyActivity.class);
						intent.putExtra("tryid", tryid);
						intent.putExtra("entity", getIntent().getSerializableExtra("entity"));
						startActivity(intent);
					}
				}
			});
		AppContext appContext = (AppContext)getApplication();
		// The right-hand area's visibility follows appContext.isSubmit() alone, independent of
		// whether the button was added for a logged-in user.
		if (appContext.isSubmit()){
			titleBar.getRightLayout().setVisibility(View.VISIBLE);
		}else{
			titleBar.getRightLayout().setVisibility(View.INVISIBLE);
		}		
		
		mAbTaskQueue = AbTaskQueue.getInstance();
		listview = (AbPullListView) findViewById(R.id.list_view);
		Util.setPullToRefresh(listview, this);
		showProgressDialog();
		// The adapter keeps this exact list instance, so the tasks must change it in place with
		// clear and addAll rather than assign a new list.
		data=new ArrayList<ApplyListEntity.ApplyListData>();
		
		adapter=new ApplyListAdapter(this, data);
		
		listview.setAdapter(adapter);
		tryid=getIntent().getIntExtra("tryid", 0);
		
	}
	/**
	 * 监听事件
	 */
	private void setListeners(){
		final AbTaskItem item1 = new AbTaskItem();
		item1.setListener(new AbTaskListener(){
			@Override
			public void update() {
				removeProgressDialog();
				// The list is cleared before copying, so a refresh whose fetch failed or returned
				// no rows leaves the list empty.
				data.clear();
				if(!(newList==null) && newList.size()>0){
					data.addAll(newList);
					newList.clear();
				}
				adapter.notifyDataSetChanged();
				
				listview.stopRefresh();
			}
			@Override
			public void get() {
				try{
					Thread.sleep(1000);
					// A refresh always restarts paging from the first page.
					Util.currentPage=1;
					newList = new ArrayList<ApplyListEntity.ApplyListData>();
					ApplyListEntity applyEntity=Util.getApplyList(ApplyListActivity.this, Util.currentPage, tryid);
					// Rows are taken only when the status is "0"; any other status leaves newList
					// empty.
					if(applyEntity.getStatus().equals("0")){
						for(int i=0;i<applyEntity.getContent().size();i++){
							newList.add(applyEntity.getContent().get(i));
						}
						
					}
				}catch(Exception e){
					
					e.printStackTrace();
					showToastInThread(R.string.net_error);
				}
			}
		});
		final AbTaskItem item2 = new AbTaskItem();
		item2.setListener(new AbTaskListener(){
			@Override
			public void update() {
				if(!(newList==null) && newList.size()>0){
					data.addAll(newList);
					adapter.notifyDataSetChanged();
					newList.clear();
				}
				listview.stopLoadMore();

			}
			@Override
			public void get() {
				try{
					Thread.sleep(1000);
					Util.currentPage++;
					newList = new ArrayList<ApplyListEntity.ApplyListData>();
					ApplyListEntity applyEntity=Util.getApplyList(ApplyListActivity.this, Util.currentPage, tryid);
					if(applyEntity.getStatus().equals("0")){
						for(int i=0;i<applyEntity.getContent().size();i++){
							// Rows are added only while the shown and pending rows together stay
							// below Util.total; with total 25 and 20 rows shown, at most 5 rows of
							// the page are kept.
							if(data.size()+newList.size()<Util.total)
								newList.add(applyEntity.getContent().get(i));
						}
					}else{
						// A non-"0" status is read as having reached the last page, so the page
						// counter steps back as well.
						Util.currentPage--;
						showToastInThread(R.string.load_last);
						
					}
				}catch(Exception e){
					// Rolling the page back makes the next load-more request the same page again.
					Util.currentPage--;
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
		// The first load runs the refresh task, whose update() also dismisses the progress dialog
		// shown in initView.
		mAbTaskQueue.execute(item1);
	}

}
