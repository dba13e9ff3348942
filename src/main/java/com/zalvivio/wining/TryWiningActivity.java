/*
 * Shows a pull-to-refresh list of winners for one trial, chosen by the award and tryid intent
 * extras. Two task items run on the shared AbTaskQueue. item1 reloads page 1 and replaces the
 * list, and item2 fetches the next page and appends it. Each does its network work in get() and
 * touches views in update(). The items share newList as a handoff buffer and the static
 * Util.currentPage as the page counter. MyAdapter holds the same data list object, so changes show
 * after notifyDataSetChanged.
 */
package com.zalvivio.wining;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.zalvivio.R;
import com.zalvivio.utils.ImageLoaderOld;
import com.zalvivio.utils.TitleBarView;
import com.zalvivio.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class TryWiningActivity extends AbActivity {
	private AbPullListView listview;
	/**
	 * Only an award equal to Util.tryAward leads to a Util.awardList call, and tryid is passed
	 * through to it; both default to 0 when the extra is absent.
	 */
	private int award, tryid;
	private MyAdapter adapter;
	private AbTaskQueue mAbTaskQueue;
	/**
	 * data is changed only in update() callbacks; newList is filled in get() and drained in
	 * update().
	 */
	private List<WiningEntity.WiningMsg> data = null;
	private List<WiningEntity.WiningMsg> newList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.try_winning);
		award = this.getIntent().getIntExtra("award", 0);
		tryid = this.getIntent().getIntExtra("tryid", 0);
		// 初始化View
		initView();
		// 设置监听器
		setListeners();
	}

	private void initView() {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setDefaultBackView(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleBarView.setTitle(R.string.reword);

		listview = (AbPullListView) findViewById(R.id.wining_list);

		mAbTaskQueue = AbTaskQueue.getInstance();

		// data is created before the adapter so MyAdapter keeps this same list object; assigning a
		// new list to data later would leave the adapter showing the old one.
		data = new ArrayList<WiningEntity.WiningMsg>();
		adapter = new MyAdapter(data);

		Util.setPullToRefresh(listview, this);
		// item1's update() closes this dialog once the first load, queued at the end of
		// setListeners, finishes.
		this.showProgressDialog();
		listview.setAdapter(adapter);
	}

	private void setListeners() {
		AbTaskItem item1 = new AbTaskItem();
		item1.setListener(new AbTaskListener() {
			@Override
			public void update() {
				TryWiningActivity.this.removeProgressDialog();
				// Clearing before adding makes a refresh replace the list rather than append to
				// it; when the fetch failed or returned nothing, the list ends empty.
				data.clear();
				if (newList != null && newList.size() > 0) {
					data.addAll(newList);
					// Clearing newList stops a later update() from adding the same rows twice.
					newList.clear();
				}
				adapter.notifyDataSetChanged();
				listview.stopRefresh();
			}

			@Override
			public void get() {
				try {
					Thread.sleep(1000);
					// A refresh always restarts paging at page 1, which item2 then advances.
					Util.currentPage = 1;
					newList = new ArrayList<WiningEntity.WiningMsg>();
					WiningEntity winingEntity = null;
					if (award == Util.tryAward) {
						winingEntity = Util.awardList(getApplicationContext(),
								Util.currentPage, 1, tryid);
					}
					// Only status "0" rows are copied. An exception here is told to the user and
					// newList keeps what was added so far.
					if (winingEntity.getStatus().equals("0")) {
						for (int i = 0; i < winingEntity.getContent().size(); i++) {
							newList.add(winingEntity.getContent().get(i));
						}
					}
				} catch (Exception e) {
					showToastInThread(R.string.net_error);
				}
			}
		});
		// 在后台开启新的线程获取加载数据
		AbTaskItem item2 = new AbTaskItem();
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
					// The page is advanced before the request and stepped back on a non-"0" status
					// or an exception, so currentPage stays at the last page that loaded: with
					// page 2 loaded and page 3 failing, it goes 2, 3, 2.
					Util.currentPage++;
					newList = new ArrayList<WiningEntity.WiningMsg>();
					WiningEntity winingEntity = null;
					if (award == Util.tryAward) {
						winingEntity = Util.awardList(getApplicationContext(),
								Util.currentPage, 1, tryid);
					}
					if (winingEntity.getStatus().equals("0")) {
						for (int i = 0; i < winingEntity.getContent().size(); i++) {
							// Rows are capped at Util.total: with 18 rows shown and a total of 20,
							// only the first 2 rows of this page are kept.
							if (data.size() + newList.size() < Util.total) {
								newList.add(winingEntity.getContent().get(i));
							}
						}
					} else {
						Util.currentPage--;
						showToastInThread("没有数据加载，请稍后再试");
					}
				} catch (Exception e) {
					Util.currentPage--;
					// Clearing here drops a partly filled page, so update() adds nothing.
					newList.clear();
					showToastInThread("已加载到最后");
				}
			}
		});

		// Pull-down reruns item1 and pull-up runs item2, reusing the same item objects each time.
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
		// The first load runs the refresh task once, without a pull gesture.
		mAbTaskQueue.execute(item1);
	}

	// 自定义适配器
	private class MyAdapter extends BaseAdapter {
		private List<WiningEntity.WiningMsg> wiList;
		private ImageLoaderOld mAbImageDownloader = null;

		/**
		 * Sets up the image loader once per adapter for 200x200 images, with placeholder drawables
		 * for loading, error and a missing image.
		 */
		public MyAdapter(List<WiningEntity.WiningMsg> list) {
			wiList = list;
			mAbImageDownloader = new ImageLoaderOld(getApplicationContext());
			mAbImageDownloader.setWidth(200);
			mAbImageDownloader.setHeight(200);
			mAbImageDownloader.setLoadingImage(R.drawable.image_loading);
			mAbImageDownloader.setErrorImage(R.drawable.image_error);
			mAbImageDownloader.setNoImage(R.drawable.image_no);
			mAbImageDownloader.setType(2);
		}

		@Override
		public int getCount() {
			return wiList.size();
		}

		@Override
		public Object getItem(int position) {
			return wiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;

			// New rows are inflated and their views looked up once, with the holder stored as the
			// tag; recycled rows reuse that tagged holder.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.wining_list_item, null);

				viewHolder = new ViewHolder();

				viewHolder.iv = (ImageView) convertView
						.findViewById(R.id.reword_face);
				viewHolder.reword_grade = (TextView) convertView
						.findViewById(R.id.reword_grade);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 取出要显示的用户对象
			WiningEntity.WiningMsg winingMsg = wiList.get(position);
			// The getTouxiang image goes into reword_face and the username into reword_grade.
			mAbImageDownloader.display(viewHolder.iv, winingMsg.getTouxiang());
			viewHolder.reword_grade.setText(winingMsg.getUsername());
			return convertView;
		}
	}

	// 静态封装Holder
	static class ViewHolder {
		TextView reword_number;
		ImageView iv;
		TextView reword_user_name;
		TextView reword_grade;
	}

}
