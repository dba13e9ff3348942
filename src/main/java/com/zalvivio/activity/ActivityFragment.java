/*
 * Shows a pull-to-refresh list of events page by page and runs a sign-in flow from the title bar's
 * left icon. Two AbTaskQueue items do the loading: each get fetches a page into the shared newList
 * field, and each update moves newList into data, the list ActivityAdapter reads, then ends the
 * pull animation. Refresh starts again at page 1 and replaces data, while load more steps
 * currentPage forward and appends. Sign-in is a chain of UIHeple.ValidateToken requests, each
 * naming a handler and the message codes it will receive: mHandler takes the token check,
 * mHandler2 the sign-in result and the follow-up request.
 */
package com.zalvivio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.activities.SigninEntity;
import com.zalvivio.avtivtydatail.ActivityDatailActivity;
import com.zalvivio.login.LoginActivity;
import com.zalvivio.utils.ToastUtil;
import com.zalvivio.utils.UIHeple;
import com.zalvivio.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivityFragment extends Fragment {
	private SharedPreferences sp;
	/**
	 * Last page requested; refresh resets it to 1, load more adds 1 and steps back again if its
	 * request throws.
	 */
	private int currentPage = 1;
	/**
	 * Passed unchanged to both event list requests.
	 */
	public final static int status = 0;
	private AbPullListView listView;
	private List<EventList.Event> data = null;
	private ActivityAdapter adapter;
	/**
	 * Hand-off from a task's get to its update; both tasks write this one field.
	 */
	private List<EventList.Event> newList = null;
	private AbTaskQueue mAbTaskQueue;
	private TextView mine_mbi;
	private RelativeLayout bar;
	private ImageView titleLeftIv;
	private AppContext appContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_activity, null);
		// The "user" preferences are what Util.isLogin checks before and after the login screen.
		sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		appContext = (AppContext) getActivity().getApplication();

		initViews(view);
		setListeners();
		return view;

	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	/**
	 * 初始化控件
	 */
	private void initViews(View view) {
		titleLeftIv = (ImageView) view.findViewById(R.id.title_left_iv);
		titleLeftIv.setImageResource(R.drawable.registration);
		mine_mbi = (TextView) view.findViewById(R.id.mine_mbi);
		bar = (RelativeLayout) view.findViewById(R.id.progressbar);
		mAbTaskQueue = AbTaskQueue.getInstance();
		listView = (AbPullListView) view.findViewById(R.id.activity_list_view);
		data = new ArrayList<EventList.Event>();
		adapter = new ActivityAdapter(data, getActivity());
		// The bar stays visible until the first refresh, queued at the end of setListeners,
		// reaches its update.
		bar.setVisibility(View.VISIBLE);
		setPullToRefresh(listView);
		listView.setAdapter(adapter);
	}

	private void setListeners() {
		titleLeftIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				bar.setVisibility(View.VISIBLE);
				// Logged in: check the token, and mHandler goes on at code 20 or 21, with 42 only
				// hiding the bar. Otherwise open the login screen with request 100, which
				// onActivityResult picks up.
				if (Util.isLogin(sp)) {
					// 签到
					UIHeple.ValidateToken(getActivity(),
							appContext.getToken(), mHandler,
							"https://appadmin.transit.example/index.php/member/ValidateToken", 20, 21,
							42);

				} else {
					startActivityForResult(new Intent(getActivity(),
							LoginActivity.class), 100);
					bar.setVisibility(View.GONE);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull list counts its refresh header as the first position, so tapping
				// position 1 opens event 0 of the adapter.
				EventList.Event item = (EventList.Event) adapter.getItem(position - 1);
				int activityId = item.getEventid();
				Intent datail = new Intent(getActivity(),
						ActivityDatailActivity.class);
				datail.putExtra("eventId", activityId);
				startActivity(datail);
			}
		});

		final AbTaskItem refreshTask = new AbTaskItem();
		refreshTask.setListener(new AbTaskListener() {
			@Override
			public void update() {
				bar.setVisibility(View.GONE);
				// A refresh replaces the whole list; data is cleared even when the new page is
				// empty, which leaves the list empty.
				data.clear();
				if (newList != null && newList.size() > 0) {
					data.addAll(newList);
					newList.clear();
				}
				adapter.notifyDataSetChanged();
				listView.stopRefresh();
			}

			@Override
			public void get() {
				try {
					Thread.sleep(1000);
					// Every refresh starts again from page 1 with a fresh newList, so a request
					// that fails leaves nothing to add.
					currentPage = 1;
					newList = new ArrayList<EventList.Event>();
					EventList eventList = Util.getEventList(getActivity(),
							"", status, currentPage, Util.pageSize);
					// "0" is the success status; any other status leaves newList empty and shows
					// the gain_data toast.
					if (eventList.getStatus().equals("0")) {
						for (int i = 0; i < eventList.getContent().size(); i++) {
							newList.add(eventList.getContent().get(i));
						}
					} else {
						ToastUtil.showToast(getActivity(), R.string.gain_data);
					}
				} catch (Exception e) {
					ToastUtil.showToast(getActivity(), R.string.net_error);
				}
			}
		});
		final AbTaskItem loadMoreTask = new AbTaskItem();
		loadMoreTask.setListener(new AbTaskListener() {
			@Override
			public void update() {
				if (newList != null && newList.size() > 0) {
					data.addAll(newList);
					adapter.notifyDataSetChanged();
					newList.clear();
				}
				listView.stopLoadMore();
			}

			@Override
			public void get() {
				try {
					Thread.sleep(1000);
					currentPage += 1;
					newList = new ArrayList<EventList.Event>();
					EventList eventList = Util.getEventList(getActivity(), "",
							status, currentPage, Util.pageSize);
					if (eventList.getStatus().equals("0")) {
						for (int i = 0; i < eventList.getContent().size(); i++) {
							// Items are kept only while the loaded count stays under Util.total:
							// with 20 rows in data, a total of 25 and a page of 10, the first 5
							// are kept and the other 5 dropped.
							if ((data.size() + newList.size()) < Util.total) {
								newList.add(eventList.getContent().get(i));
							}
						}
					} else {
						// A non-success status goes to mHandler2 as code 35 with the server's
						// message, which is shown, or the end-of-list text if it is empty.
						Message msg = mHandler2.obtainMessage(35);
						msg.obj = eventList.getErrmsg();
						msg.sendToTarget();
					}
				} catch (Exception e) {
					// Undo the page step so the next load more asks for the same page again.
					currentPage -= 1;
					newList.clear();
				}
			}
		});
		listView.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				mAbTaskQueue.execute(refreshTask);
			}

			@Override
			public void onLoadMore() {
				mAbTaskQueue.execute(loadMoreTask);
			}
		});
		// Loads the first page as soon as the listeners are in place.
		mAbTaskQueue.execute(refreshTask);

	}

	/**
	 * 设置视图属性
	 * 
	 * @param listview
	 */
	public void setPullToRefresh(AbPullListView listview) {
		// Enables both the top pull-to-refresh and the bottom load-more, and gives their header
		// and footer the same circular progress drawable.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		listview.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

	}

	/**
	 * 签到结果
	 */
	private Handler mHandler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every message, including codes with no case below such as 26, 27 and 42, hides the
			// progress bar.
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case 24: {
				// Sign-in succeeded: show the returned content in a dialog, then send the
				// follow-up request, whose codes 26 and 27 reach the default branch here and only
				// hide the bar.
				SigninEntity entity = (SigninEntity) msg.obj;
				Util.showDialog(titleLeftIv, entity.getContent(),
						0, getActivity());
				UIHeple.ValidateToken(getActivity(), appContext.getToken(),
						mHandler2, "https://appadmin.transit.example/index.php/member/GetMB", 26, 27, 42);

				break;
			}
			case 25:
				// Code 25 shows the signin_dialog text as dialog type 1.
				Util.showDialog(titleLeftIv, getString(R.string.signin_dialog),
						1, getActivity());
				break;
			case 35: {
				String error = (String) msg.obj;
				error = Util.isEmpty(error) ? "已加载到最后" : error;
				ToastUtil.showToast(getActivity(), error);
				break;
			}
			default:
				break;
			}
		}

	};
	/**
	 * 签到
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Token accepted: send the sign-in request, whose results arrive at mHandler2 as 24 or
			// 25.
			case 20:
				UIHeple.ValidateToken(getActivity(), appContext.getToken(),
						mHandler2, "https://appadmin.transit.example/index.php/member/Signin", 24, 25,
						42);
				break;
			case 21: {
				bar.setVisibility(View.GONE);
				// Token rejected: with a result entity, toast its message with a prompt to log in
				// again and open the login screen with request 100; without one, only the bar is
				// hidden.
				SigninEntity entity = (SigninEntity) msg.obj;
				if (entity != null) {
					ToastUtil.showToast(getActivity(), entity.getErrmsg()
							+ "请重新登录");
					startActivityForResult(new Intent(getActivity(),
							LoginActivity.class), 100);
				}
				break;
			}
			case 42:
				bar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the user is logged in on return from request 100, restart the chain at the token
		// check; any other result does nothing.
		if (Util.isLogin(sp)) {
			if (requestCode == 100) {

				// 判断是否签到了 begain
				UIHeple.ValidateToken(getActivity(), appContext.getToken(),
						mHandler, "https://appadmin.transit.example/index.php/member/ValidateToken", 20, 21,
						42);
				// 判断是否签到了 end
			}

		}

	}

}
