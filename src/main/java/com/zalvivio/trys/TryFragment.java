/*
 * Shows a pull-to-refresh list of try items and a title icon that starts a sign-in flow. Refresh
 * and load-more each run an AbTaskItem on the shared AbTaskQueue: get() fetches a page into
 * newList, and update() moves newList into data, notifies the adapter and stops the list's
 * spinner. The sign-in flow chains server calls through two handlers by message code: token check,
 * then sign-in, then balance fetch. A login screen started with request code 100 restarts the
 * chain from onActivityResult when the user is logged in.
 */
package com.zalvivio.trys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.Toast;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.activities.SigninEntity;
import com.zalvivio.login.LoginActivity;
import com.zalvivio.trydatail.TryDatailActivity;
import com.zalvivio.trys.TryEntity.TryMsg;
import com.zalvivio.utils.ToastUtil;
import com.zalvivio.utils.UIHeple;
import com.zalvivio.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 试用项目
 */
public class TryFragment extends Fragment {

	private ImageView titleLeftIv;
	private TextView mine_mbi;
	private AbPullListView listView;
	private TryAdapter adapter;
	private List<TryMsg> data;
	private SharedPreferences sp;
	/**
	 * Number of the last fetched page; refresh resets it to 1 and load-more advances it.
	 */
	private int currentPage = 1;

	private AbTaskQueue mAbTaskQueue;
	/**
	 * Hands the page fetched in a task's get() to that task's update().
	 */
	private List<TryMsg> newList = null;
	private AppContext appContext;
	private RelativeLayout bar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_try, null);

		sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);

		appContext = (AppContext) getActivity().getApplication();
		initViews(view);
		setListeners();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause are paired for the same page name.
		MobclickAgent.onPageStart("MainScreen"); // 保证 onPageStart 与onPageEnd
													// 在同一个 Activity 里调用
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	private void initViews(View view) {

		titleLeftIv = (ImageView) view.findViewById(R.id.title_left_iv);

		titleLeftIv.setImageResource(R.drawable.registration); // 注册

		mine_mbi = (TextView) view.findViewById(R.id.mine_mbi); // 米币
		bar = (RelativeLayout) view.findViewById(R.id.progressbar);
		data = new ArrayList<TryMsg>();

		mAbTaskQueue = AbTaskQueue.getInstance();
		listView = (AbPullListView) view.findViewById(R.id.try_list_view);
		// The adapter holds this same data list, so the tasks change rows by editing data and then
		// notifying.
		adapter = new TryAdapter(data, getActivity());

		bar.setVisibility(View.VISIBLE);

		setPullToRefresh(listView);// 设置刷新和更多
		listView.setAdapter(adapter);

	}

	private void setListeners() {

		titleLeftIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				bar.setVisibility(View.VISIBLE);

				// A logged-in user gets a token check whose result reaches mHandler as code 20, 21
				// or 42. Anyone else goes to the login screen with request code 100.
				if (Util.isLogin(sp)) {
					UIHeple.ValidateToken(getActivity(),
							appContext.getToken(), mHandler,
							"https://appadmin.sample.example/index.php/member/ValidateToken",
							20, 21, 42);
				} else {
					startActivityForResult(new Intent(getActivity(),
							LoginActivity.class), 100);
					bar.setVisibility(View.GONE);

				}

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {

				// The pull list puts its header row at position 0, so list position i maps to
				// adapter index i - 1.
				TryMsg bean = (TryMsg) adapter.getItem(i - 1);

				int tryid = bean.getId();
				Intent intent = new Intent(getActivity(),
						TryDatailActivity.class);
				intent.putExtra("tryid", tryid);
				startActivity(intent);

			}
		});
		// 下拉刷新List事件处理
		final AbTaskItem item1 = new AbTaskItem();
		item1.setListener(new AbTaskListener() {
			@Override
			public void update() {
				bar.setVisibility(View.GONE);
				// data is cleared even when the fetch failed or came back empty, so a failed
				// refresh leaves an empty list.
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
					currentPage = 1;
					newList = new ArrayList<TryEntity.TryMsg>();
					TryEntity en = Util.getListTry(getActivity(), "", "",
							currentPage, Util.pageSize);
					// Status "0" is treated as success; any other status shows the server's errmsg
					// instead.
					if (en.getStatus().equals("0")) {
						for (int i = 0; i < en.getContent().size(); i++) {
							newList.add(en.getContent().get(i));
						}
					} else {
						ToastUtil.showToast(getActivity(), en.getErrmsg());
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(getActivity(), R.string.net_error);
				}
			}
		});

		// 更多List事件处理
		final AbTaskItem item2 = new AbTaskItem();
		item2.setListener(new AbTaskListener() {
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
					currentPage++;
					newList = new ArrayList<TryEntity.TryMsg>();
					TryEntity en = Util.getListTry(getActivity(), "", "",
							currentPage, Util.pageSize);
					if (en.getStatus().equals("0")) {
						for (int i = 0; i < en.getContent().size(); i++) {
							// Stops adding once the list would pass Util.total: with a total of 25
							// and 20 rows shown, only 5 items of a 10-item page are kept.
							if ((data.size() + newList.size()) < Util.total) {
								newList.add(en.getContent().get(i));
							}
						}
					} else {
						// The error text goes through mHandler2 as code 35 and is shown there as a
						// toast.
						Message msg = mHandler2.obtainMessage(35);
						msg.obj = en.getErrmsg();
						msg.sendToTarget();
					}
				} catch (Exception e) {
					// Rolls the page back so the next load-more asks for the same page again.
					// Clearing newList makes update() add nothing.
					currentPage--;
					newList.clear();
				}
			}
		});
		listView.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {

				mAbTaskQueue.execute(item1);
			}

			@Override
			public void onLoadMore() {

				mAbTaskQueue.execute(item2);

			}

		});

		// Runs the refresh task once, so the list loads as soon as the view is created.
		mAbTaskQueue.execute(item1);

	}

	/**
	 * Enables both pull-down refresh and pull-up load-more, and gives the header and footer the
	 * same circular progress drawable.
	 */
	public void setPullToRefresh(AbPullListView listview) {
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.getHeaderView().setBackgroundColor(Color.WHITE);
		listview.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		listview.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
	}

	/**
	 * Handles the token check. Code 21 hides the progress bar, shows the error text with a prompt
	 * to log in again, and opens login. Code 20 sends a sign-in request whose replies go to
	 * mHandler2 as 24, 25 or 42. Code 42 only hides the bar.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 21: {
				bar.setVisibility(View.GONE);
				SigninEntity token_data_entity = (SigninEntity) msg.obj;
				ToastUtil.showToast(getActivity(),
						token_data_entity.getErrmsg() + "请重新登录");
				startActivityForResult(new Intent(getActivity(),
						LoginActivity.class), 100);
			}
				break;
			case 20:

				UIHeple.ValidateToken(getActivity(), appContext.getToken(),
						mHandler2,
						"https://appadmin.sample.example/index.php/member/Signin",
						24, 25, 42);

				break;
			case 42:
				bar.setVisibility(View.GONE);

				break;
			}

		}

	};
	private Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			// The progress bar is hidden for every message, including codes with no case such as
			// 27 and 42.
			bar.setVisibility(View.GONE);

			switch (msg.what) {
			case 26: {
				SigninEntity entity = (SigninEntity) msg.obj;
				// A null balance is shown as 0.
				if (entity.getContent() == null) {
					mine_mbi.setText("0");
				} else {
					mine_mbi.setText(entity.getContent());
				}
				break;
			}
			case 25: {
				SigninEntity data_entity = (SigninEntity) msg.obj;
				Util.showDialog(titleLeftIv, getString(R.string.signin_dialog),
						1, getActivity());
				break;
			}
			// Code 24 shows the returned content in a dialog, then requests the balance, which
			// comes back as code 26 and updates mine_mbi.
			case 24: {
				SigninEntity entity1 = (SigninEntity) msg.obj;
				Util.showDialog(titleLeftIv, entity1.getContent(), 0,
						getActivity());
				UIHeple.ValidateToken(getActivity(), appContext.getToken(),
						mHandler2,
						"https://appadmin.sample.example/index.php/member/GetMB",
						26, 27, 42);
			}
				break;
			case 35: {
				String msgstr = (String) msg.obj;
				// An empty error message falls back to a fixed end-of-list text.
				if (Util.isEmpty(msgstr)) {
					msgstr = "已加载到最后";
				}
				
				Toast.makeText(getActivity(),
						msgstr,
						Toast.LENGTH_LONG).show();

			}
			default:

			}

		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a return from the login screen (request 100) with the user logged in restarts the
		// token check and sign-in chain.
		if (Util.isLogin(sp)) {
			if (requestCode == 100) {
				bar.setVisibility(View.VISIBLE);

				UIHeple.ValidateToken(getActivity(), appContext.getToken(),
						mHandler,
						"https://appadmin.sample.example/index.php/member/ValidateToken",
						20, 21, 42);
			}
		}
	}
}
