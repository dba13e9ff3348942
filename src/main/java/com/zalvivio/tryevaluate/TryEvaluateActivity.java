/*
 * Shows the evaluation comments for one try item in a pull-to-refresh list and offers a button to
 * write a new one. Loading runs through two AbTaskItem tasks on the shared AbTaskQueue: each get()
 * fetches a page through Util.getEvaluate into the newList field, and its update() moves newList
 * into data, the list the adapter reads. Refresh resets the static Util.currentPage to 1 and
 * replaces data, while load-more advances that page and appends. The submit button opens
 * WantEvaluateActivity when Util.isLogin reports a login, otherwise it goes through LoginActivity
 * first.
 */
package com.zalvivio.tryevaluate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.bitmap.AbImageDownloader;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.zalvivio.R;
import com.zalvivio.login.LoginActivity;
import com.zalvivio.utils.TitleBarView;
import com.zalvivio.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 试用装评价页面（同时会显示所以的评价信息）
 */
public class TryEvaluateActivity extends AbActivity implements View.OnClickListener {
	private Button evaluatesubmit;
	private AbPullListView listview;
	/**
	 * Backing list for the adapter; it is mutated in place rather than replaced, because Myadapter
	 * holds this same reference.
	 */
	private List<EvaluateEntity.EvalutaMsg> data;
	private Myadapter adapter;
	private SharedPreferences sp;
	private AbTaskQueue mAbTaskQueue;
	/**
	 * Hand-off buffer between a task's get() and its update(); both tasks reassign and clear this
	 * one field.
	 */
	private List<EvaluateEntity.EvalutaMsg> newList = null;
	/**
	 * Taken from the launching Intent, 0 when the extra is missing, and passed on to every fetch
	 * and to WantEvaluateActivity.
	 */
	private int tryid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tryid = getIntent().getIntExtra("tryid", 0);
		setContentView(R.layout.try_evaluate);
		sp = this.getSharedPreferences("user", Context.MODE_PRIVATE);

		// initView must run first: setListeners uses listview, adapter and mAbTaskQueue, and
		// starts the first load that dismisses the dialog initView shows.
		initView();
		setListeners();
	}

	private void initView() {

		final TitleBarView titleBarView = (TitleBarView) this
				.findViewById(R.id.title_bar);
		titleBarView.setDefaultBackView(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) TryEvaluateActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(titleBarView.getWindowToken(), 0);
				finish();
			}
		});
		titleBarView.setTitle(R.string.try_evalution);

		evaluatesubmit = (Button) this.findViewById(R.id.bt_evaluate_submit);
		listview = (AbPullListView) this.findViewById(R.id.try_evaluate_listview);

		mAbTaskQueue = AbTaskQueue.getInstance();


		data = new ArrayList<EvaluateEntity.EvalutaMsg>();
		adapter = new Myadapter(data);

		Util.setPullToRefresh(listview, this);
		showProgressDialog();
		listview.setAdapter(adapter);
	}

	private void setListeners() {
		evaluatesubmit.setOnClickListener(this);

		final AbTaskItem item1 = new AbTaskItem();
		item1.setListener(new AbTaskListener() {
			@Override
			public void update() {
				removeProgressDialog();
				// data is cleared even when newList is empty, so a refresh that fails or returns a
				// status other than "0" leaves the list empty.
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
					// Each fetch is preceded by a one-second pause inside the task.
					Thread.sleep(1000);
					Util.currentPage = 1;
					newList = new ArrayList<EvaluateEntity.EvalutaMsg>();
					EvaluateEntity result = Util.getEvaluate(TryEvaluateActivity.this, tryid,
							Util.currentPage, Util.pageSize);


					// Only status "0" yields items. Any exception here, including a null result,
					// is told to the user and leaves newList empty.
					if (result.getStatus().equals("0")) {

						for (int i = 0; i < result.getContent().size(); i++) {
							newList.add(result.getContent().get(i));
						}

					} else {
						TryEvaluateActivity.this.showToastInThread("没有数据加载");
					}

				} catch (Exception e) {
					showToastInThread(R.string.net_error);
				}

			}

		});
		final AbTaskItem item2 = new AbTaskItem();
		item2.setListener(new AbTaskListener() {
			@Override
			public void update() {
				// notifyDataSetChanged runs only when items arrived, but stopLoadMore always runs
				// so the footer is reset even when the load fails.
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
					// The page is advanced before the request and stepped back on a refusal and in
					// the catch, so a failed load-more retries the same page next time.
					Util.currentPage = Util.currentPage + 1;
					newList = new ArrayList<EvaluateEntity.EvalutaMsg>();
					EvaluateEntity result = Util.getEvaluate(TryEvaluateActivity.this, tryid,
							Util.currentPage, Util.pageSize);

					// A status other than "0" or "1" leaves the page advanced, so the next
					// load-more asks for the page after it.
					if (result.getStatus().equals("0")) {

						// only take items until the known total is reached
						for (int i = 0; i < result.getContent().size(); i++) {
							// Example: with data holding 18 items, Util.total at 20 and a page of
							// 10, only the first 2 items are taken.
							if ((data.size() + newList.size()) < Util.total) {
								newList.add(result.getContent().get(i));
							}

						}
					} else if (result.getStatus().equals("1")) {
						Util.currentPage--;
					}

				} catch (Exception e) {
					Util.currentPage--;
					newList.clear();
					showToastInThread(R.string.load_last);
				}

			}

		});

		listview.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				mAbTaskQueue.execute(item1);
			}

			@Override
			public void onLoadMore() {

				mAbTaskQueue.execute(item2);
			}
		});
		// Initial load, run directly instead of through onRefresh; its update() also removes the
		// progress dialog shown in initView.
		mAbTaskQueue.execute(item1);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_evaluate_submit:
			if(Util.isLogin(sp)){
				Intent intent = new Intent(this, WantEvaluateActivity.class);
				intent.putExtra("tryid", tryid);
				this.startActivity(intent);
			}else{
				Intent intent = new Intent(this, LoginActivity.class);
				// Request code 100 is what onActivityResult checks before going on to the
				// evaluation screen.
				this.startActivityForResult(intent, 100);
			}
			
			break;

		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login is checked again from the preferences instead of from resultCode, so the
		// evaluation screen opens whenever a login now holds, whatever result LoginActivity
		// returned.
		if(Util.isLogin(sp)&&requestCode==100){
			Intent intent = new Intent(this, WantEvaluateActivity.class);
			intent.putExtra("tryid", tryid);
			this.startActivity(intent);
		}	
	}

	/**
	 * Displays one row per evaluation; its image downloader is configured once here with a fixed
	 * 200 by 200 size and placeholder images for loading, error and no image.
	 */
	private class Myadapter extends BaseAdapter {
		private List<EvaluateEntity.EvalutaMsg> list;

		private AbImageDownloader mAbImageDownloader = null;

		public Myadapter(List<EvaluateEntity.EvalutaMsg> list) {
			super();
			this.list = list;

			mAbImageDownloader = new AbImageDownloader(TryEvaluateActivity.this
					.getApplicationContext());
			mAbImageDownloader.setWidth(200);
			mAbImageDownloader.setHeight(200);
			mAbImageDownloader.setLoadingImage(R.drawable.image_loading);
			mAbImageDownloader.setErrorImage(R.drawable.image_error);
			mAbImageDownloader.setNoImage(R.drawable.image_no);
			mAbImageDownloader.setType(2);

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when no recycled view is offered; recycled views carry their
			// ViewHolder in the tag, so the findViewById lookups happen once per row view.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.try_evaluate_list_item, null);
				holder = new ViewHolder();
				holder.username = (TextView) convertView
						.findViewById(R.id.list_item_try_evaluate_name);
				holder.content = (TextView) convertView
						.findViewById(R.id.list_item_try_evaluate_content);
				holder.data = (TextView) convertView
						.findViewById(R.id.list_item_try_evaluate_data);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.list_item_try_evaluate_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EvaluateEntity.EvalutaMsg item = list.get(position);

			holder.content.setText(item.getTrycomment());
			holder.username.setText(item.getUsername());
			// The raw comment time string is converted for display by Util.getDataToString.
			holder.data.setText(Util.getDataToString(item.getCommenttime()));
			mAbImageDownloader.display(holder.iv, item.getUserimg());

			return convertView;
		}

	}

	static class ViewHolder {
		public ImageView iv;
		public TextView content, username, data;
	}
}
