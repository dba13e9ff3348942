/*
 * Shows the detail of one free trial, picked by the "tryid" extra. onCreate finds the views,
 * starts the detail request through UIHeple and registers a receiver for share results. Every
 * reply arrives in mHandler, keyed by msg.what. Case 11 stores the entity and uses the trial's end
 * date to set the apply button, the report and winners links, and the submit and update flags in
 * AppContext. onResume re-reads those flags. Login-gated buttons go to LoginActivity with a
 * request code, and onActivityResult resumes the interrupted action. The apply button's own label
 * then picks what FromActivity does.
 */
package com.zalvivio.trydatail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.bitmap.AbImageDownloader;
import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.apply.ApplyActivity;
import com.zalvivio.apply.ApplyListActivity;
import com.zalvivio.db.DbShareHelper;
import com.zalvivio.joinactivity.JoininActivity;
import com.zalvivio.login.LoginActivity;
import com.zalvivio.personalset.PersonalSetActivity;
import com.zalvivio.tryreport.ReportEntity;
import com.zalvivio.tryreport.TryReportActivity;
import com.zalvivio.trys.MoreImageActivity;
import com.zalvivio.trys.MoreImageEntity;
import com.zalvivio.trys.WantBuyActivity;
import com.zalvivio.utils.ImageLoaderWrapper;
import com.zalvivio.utils.ToastUtil;
import com.zalvivio.utils.UIHeple;
import com.zalvivio.utils.Util;
import com.zalvivio.wining.TryWiningActivity;

import java.util.Date;

/**
 * 免费试用 详情
 * 
 */
public class TryDatailActivity extends AbActivity implements View.OnClickListener {
	// 缓存图片请求
	private AbImageDownloader mAbImageDownloader;
	// 免费试用详情
	private TextView tryreport;
	private Button want_buy;
	private Button apply;
	private TextView apply_list;
	private TextView wining_list;
	// 是否仍在申请期内
	private boolean dataFlag;
	// sp
	private SharedPreferences sp;
	// 接收邀请得分的广播
	private MyReceiver receiver;
	// 是否要显示得分
	private boolean willShowScore = false;
	/**
	 * Set only by handler case 11. It stays null until the detail reply arrives, yet onClick,
	 * onActivityResult, FromActivity and handler case 45 read it.
	 */
	private TryDatailEntity entity;
	private LinearLayout linearLayout_try_datatil;
	private ImageView try_img;
	private ImageView more_img;

	private AppContext appContext;

	/**
	 * Sent with every request and forwarded to each screen opened from here.
	 */
	private int tryid;
	/**
	 * Server apply status; an empty value is replaced with "noapply" in case 11.
	 */
	private String isapply;
	private ImageView titleiv;

	/**
	 * The exact value "0" makes the winners link show a not-published toast instead of opening the
	 * list.
	 */
	private String ispublish;

	/**
	 * An empty value becomes "0" in case 11, and "0" picks the no_report label.
	 */
	private String try_reportstatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_try_detail);

		// Falls back to 0 if the launching intent carries no "tryid".
		tryid = getIntent().getIntExtra("tryid", 0);
		Log.d("TryDatailActivity", tryid + "");

		// The "user" preferences feed Util.isLogin and hold the address, truename and mobile
		// fields that FromActivity checks.
		sp = getSharedPreferences("user", MODE_PRIVATE);

		appContext = (AppContext) getApplication();

		// initViews must run before setListeners, because the listeners are attached to fields
		// that initViews fills; initViews also fires the detail request.
		initViews();
		setListeners();
		// 注册广播
		receiver = new MyReceiver();
		// Share results arrive as this broadcast action. The receiver only records willShowScore,
		// and onResume uses it. Registration here pairs with unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter("com.example.share.RESULT");
		registerReceiver(receiver, filter);
	}

	/**
	 * 取消注册 广播
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * 接受广播
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the "willShow" extra clears the flag.
			willShowScore = intent.getBooleanExtra("willShow", false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// dataFlag is false both before the detail loads and after the end date, so an early
		// resume also takes this branch. There, the label follows appContext.isUpdate: true gives
		// no_report, false gives update_report. Inside the window, the apply button is shown only
		// while appContext.isSubmit is true.
		if (!dataFlag) {

			if (appContext.isUpdate()) {
				apply.setText(R.string.no_report);
			} else {
				apply.setText(R.string.update_report);
			}

		} else {
			if (appContext.isSubmit()) {
				apply.setVisibility(View.VISIBLE);
			} else {
				apply.setVisibility(View.GONE);
			}
		}

		if (willShowScore) {
			addScore();
			// Cleared after one call so later resumes don't award again for the same broadcast.
			willShowScore = false;
		}
	}

	/**
	 * 邀请得分——MB
	 */
	private void addScore() {
		// Only logged-in users score.
		if (appContext.isLogin()) {
			DbShareHelper shareHeleper = new DbShareHelper(this);
			// The count of shares recorded for this user, trial and type 1 gates the award. The
			// first time it is 0, so the share is reported, the dialog is shown and save records
			// it. The next broadcast finds 1 and skips everything.
			if (shareHeleper.shareSuccessed(appContext.getUsername(), tryid, 1) < 1) {// 分享
																									// 成功和邀请回来
				UIHeple.Share(this, appContext.getToken(), tryid,
						1, appContext.getShareto(), mHandler);
				Util.showAddMbDialog(this);
				shareHeleper.save(appContext.getUsername(), tryid, 1);
			}
		}
	}

	private void initViews() {
		titleiv = (ImageView) findViewById(R.id.title_left_iv);
		titleiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Shows a progress dialog and asks for the share model of type 1; mHandler dismisses the
		// dialog when the reply comes.
		findViewById(R.id.iv_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
							showProgressDialog();
							UIHeple.ShareModel(TryDatailActivity.this, 1, mHandler);// 分享请求									
					}
				});


		more_img = (ImageView) findViewById(R.id.more_img);

		tryreport = (TextView) findViewById(R.id.tv_try_report);
		apply = (Button) findViewById(R.id.bt_apply);
		wining_list = (TextView) findViewById(R.id.tv_wining);
		apply_list = (TextView) findViewById(R.id.apply_list);
		want_buy = (Button) findViewById(R.id.bt_want_buy);
		linearLayout_try_datatil = (LinearLayout) findViewById(R.id.linearLayout_try_datatil);
		try_img = (ImageView) findViewById(R.id.try_img);
		// The dialog stays up until mHandler receives any message, because its handler removes the
		// dialog first.
		showProgressDialog();// '加载中' 进度条
		UIHeple.getTryDatail(this, appContext.getToken(), tryid, mHandler);

	}

	private void setListeners() {
		tryreport.setOnClickListener(this);
		apply.setOnClickListener(this);
		wining_list.setOnClickListener(this);
		want_buy.setOnClickListener(this);
		try_img.setOnClickListener(this);
		apply_list.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Login-gated buttons open LoginActivity with request code 100 for apply, 200 for want-buy
		// and 300 for report, which onActivityResult uses to resume.
		switch (v.getId()) {
		case R.id.try_img:// 更多图片
			showProgressDialog();
			UIHeple.moreImage(TryDatailActivity.this, tryid, 1,
					mHandler);
			break;
		case R.id.bt_apply:
			if (Util.isLogin(sp)) {// 已登录
				FromActivity();
			} else {// 未登录
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 100);
			}

			break;

		case R.id.apply_list:// 申请-名单
			Intent intentApply = new Intent(this, ApplyListActivity.class);
			intentApply.putExtra("tryid", tryid);
			intentApply.putExtra("entity", entity);
			startActivity(intentApply);
			break;

		case R.id.tv_wining:// 获奖名单

			// Only the exact string "0" blocks; a null ispublish, as before the detail loads,
			// opens the winners screen.
			if ("0".equals(ispublish)) {
				ToastUtil.showToast(this, R.string.no_publish);
			} else {
				Intent intentWin = new Intent(this, TryWiningActivity.class);
				intentWin.putExtra("award", Util.tryAward);
				intentWin.putExtra("tryid", tryid);
				startActivity(intentWin);
			}
			break;
		case R.id.tv_try_report:// 馨报吧
			if (Util.isLogin(sp)) {
				Intent intent = new Intent(this, TryReportActivity.class);
				intent.putExtra("tryid", tryid);
				// Reads the first content item, so it expects the detail to be loaded.
				intent.putExtra("title", entity.getContent().get(0).getTry_title());
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 300);
			}

			break;
		case R.id.bt_want_buy:
			if (Util.isLogin(sp)) {
				String try_buy = entity.getContent().get(0).getTry_buy();
				Intent intentBuy = new Intent(this, WantBuyActivity.class);
				intentBuy.putExtra("url", try_buy);
				startActivity(intentBuy);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 200);
			}

			break;
		}
	}

	/* startActivityForResult */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Whether to go on is decided by the login state, not by resultCode. If the user is still
		// logged out, nothing happens; otherwise the request code picks the interrupted action.
		if (Util.isLogin(sp)) {
			if (requestCode == 200) {
				String try_buy = entity.getContent().get(0).getTry_buy();
				Intent intent = new Intent(this, WantBuyActivity.class);
				intent.putExtra("url", try_buy);
				startActivity(intent);
			} else if (requestCode == 100) {
				FromActivity();
			} else if (requestCode == 300) {
				Intent intent = new Intent(this, TryReportActivity.class);
				intent.putExtra("tryid", tryid);
				intent.putExtra("title", entity.getContent().get(0).getTry_title());
				startActivity(intent);
			}
		}
	}

	/**
	 * Dispatches on the visible text of apply, so the labels set from string resources in mHandler
	 * and onResume must equal one of these literals exactly for any branch to run.
	 */
	public void FromActivity() {
		if ("申请".equals(apply.getText().toString())) {
			/* 判断是否填写个人信息，如果未填写，则跳转 个人设置 并默认进入个人信息填写 */

			String address = sp.getString("address", "");
			String truename = sp.getString("truename", "");
			String mobile = sp.getString("mobile", "");

			// All three profile fields must be non-empty to apply. Otherwise the user is sent to
			// PersonalSetActivity with ApplyFlag "usermsg", carrying the same entity and tryid.
			if (!Util.isEmpty(address) && !Util.isEmpty(truename)
					&& !Util.isEmpty(mobile)) {
				// 已完善个人信息
				Intent intent = new Intent(this, ApplyActivity.class);
				intent.putExtra("entity", entity);
				intent.putExtra("tryid", tryid);
				startActivity(intent);
			} else {
				// 未完善个人信息

				ToastUtil.showToast(this, R.string.no_complete_user_info);

				Intent intent = new Intent(this, PersonalSetActivity.class);
				intent.putExtra("entity", entity);
				intent.putExtra("tryid", tryid);
				intent.putExtra("ApplyFlag", "usermsg");
				startActivity(intent);
			}
		} else if ("提交报告".equals(apply.getText().toString())) {

			Intent intent = new Intent(this, JoininActivity.class);
			intent.putExtra("tryid", tryid);
			// Util.tryFlag marks a new report here; handler case 45 passes Util.updateTryFlag when
			// editing one.
			intent.putExtra("flag", Util.tryFlag);
			startActivity(intent);
		} else if ("修改报告".equals(apply.getText().toString())) {

			// Fetches the user's own report, page 1 of size Util.pageSize. Success comes back as
			// case 45 and failure as case 46.
			UIHeple.getMyReport(TryDatailActivity.this, tryid,
					1, Util.pageSize, appContext.getToken(),
					mHandler);

		}
	}

	// 接收消息
	private Handler mHandler = new Handler() {
		// Every message first dismisses the progress dialog, whichever request it answers.
		public void handleMessage(android.os.Message msg) {
			removeProgressDialog();// 取消对话框
			switch (msg.what) {
			case 11:
				linearLayout_try_datatil.setVisibility(View.VISIBLE);// 显示界面
				// All fields below read getContent().get(0), so the reply must hold at least one
				// item.
				entity = (TryDatailEntity) msg.obj;
				((TextView) findViewById(R.id.try_detail_title_tv))
						.setText(entity.getContent().get(0).getTry_title());
				((TextView) findViewById(R.id.try_detail_exchange_tv))
						.setText(getResources().getString(R.string.exchange_detail, 
								entity.getContent().get(0).getTry_mpoints()));
				((TextView) findViewById(R.id.try_detail_places_tv))
						.setText(getResources().getString(R.string.places_detail,
								entity.getContent().get(0).getTry_nums()));
				((TextView) findViewById(R.id.try_detail_standard_tv))
						.setText(getResources().getString(R.string.standard_detail,
								entity.getContent().get(0).getTry_type()));
				((TextView) findViewById(R.id.try_detail_apply_people_tv))
						.setText(getResources().getString(R.string.apply_people_detail, 
								entity.getContent().get(0).getTry_apply()));
				((TextView) findViewById(R.id.try_detail_apply_time_tv))
						.setText(getResources().getString(R.string.apply_time,
								entity.getContent().get(0).getTry_startdate()
										+ "至"
										+ entity.getContent().get(0)
												.getTry_enddate()));

				String description = getResources().getString(R.string.try_introduce,
						entity.getContent().get(0).getTry_desc());
				TextView tv = (TextView) findViewById(R.id.try_detail_introduce_tv);
				// The description is rendered as HTML rather than plain text.
				tv.setText(Html.fromHtml(description));

				isapply = entity.getContent().get(0).getTry_applystatus();
				ispublish = entity.getContent().get(0).getIspublish();
				try_reportstatus = entity.getContent().get(0)
						.getTry_reportstatus();

				if (Util.isEmpty(isapply)) {
					isapply = "noapply";
				}
				if (Util.isEmpty(try_reportstatus)) {
					try_reportstatus = "0";
				}
				// Both dates are parsed by Util.getData; the current one is first turned into a
				// string with Util.getDataString.
				String data = entity.getContent().get(0).getTry_enddate();
				Date currentDate = Util.getData(Util.getDataString());
				Date endDate = Util.getData(data);

				// The end date is inclusive: on the last day the dates are equal, so the trial
				// still counts as open. In that case, not yet applied shows the apply label and
				// setSubmit(true), already applied hides the button, and the report and winners
				// links are hidden.
				if (currentDate.before(endDate) || currentDate.equals(endDate)) {
					dataFlag = true;
					if ("noapply".equals(isapply)) {
						apply.setText(R.string.i_want_apply);
						// 未申请
						appContext.setSubmit(true);
					} else {// 已申请
						apply.setVisibility(View.GONE);
						appContext.setSubmit(false);
					}

					tryreport.setVisibility(View.GONE);
					wining_list.setVisibility(View.GONE);
				} else {
					// After the end date, applying is closed and the report and winners links
					// appear. The report status picks the label, and setUpdate stores the same
					// choice for onResume.
					dataFlag = false;
					appContext.setSubmit(false);
					tryreport.setVisibility(View.VISIBLE);// 馨报
					wining_list.setVisibility(View.VISIBLE);// 获奖
					if ("0".equals(try_reportstatus)) {// 未提交报告
						apply.setText(R.string.no_report);
						appContext.setUpdate(true);
					} else {// 已提交报告
						apply.setText(R.string.update_report);
						appContext.setUpdate(false);
					}
				}

				// try_img 中图
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				int mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
				// The main image keeps a 62:32 ratio by height = width*32/62 in integer
				// arithmetic; a 1080-pixel-wide screen gives 34560/62 = 557.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, mScreenWidth
								* 32 / 62);
				try_img.setLayoutParams(params);

				ImageLoaderWrapper.getImageLoader().displayImage(
						entity.getContent().get(0).getTry_img(), try_img); // 中图宽高比：62：32

				// more_img 小图
				mAbImageDownloader = new AbImageDownloader(
						TryDatailActivity.this);
				// 设置图片的显示比例
				int iw = 500;
				int ih = 600;
				// The small image uses 500 by 600 with type 2, the same three values case 33
				// passes to Util.pathString for the share image.
				mAbImageDownloader.setWidth(iw);
				mAbImageDownloader.setHeight(ih);
				// 设置加载图片的显示
				mAbImageDownloader.setLoadingImage(R.drawable.image_loading);
				mAbImageDownloader.setErrorImage(R.drawable.image_error); // 设置图片是加载失败
				mAbImageDownloader.setNoImage(R.drawable.image_no);
				mAbImageDownloader.setType(2);
				// 显示

				mAbImageDownloader.display(more_img, entity.getContent().get(0)
						.getTry_img());
				
				// Stored in AppContext so that case 33 can build the share image URL from it.
				appContext.setTryimageUrl(entity.getContent().get(0).getTry_img());

				break;
			case 12:
				removeProgressDialog();// 取消进度对话框

				String flag = (String) msg.obj;

				break;
			case 30:
				MoreImageEntity moreImageEntity = (MoreImageEntity) msg.obj;
				// An empty array gives the no_more_img toast instead of opening the gallery.
				if (moreImageEntity.getContent().length > 0) {

					String[] splits = moreImageEntity.getContent();
					Intent intentMore = new Intent(TryDatailActivity.this,
							MoreImageActivity.class);
					intentMore.putExtra("splits", splits);
					intentMore.putExtra("flag", true);
					startActivity(intentMore);
				} else {
					ToastUtil.showToast(TryDatailActivity.this,
							R.string.no_more_img);
				}

				break;
			case 31:
				// On failure, the server's errmsg is shown as is.
				MoreImageEntity imageEntity = (MoreImageEntity) msg.obj;
				Toast.makeText(TryDatailActivity.this, imageEntity.getErrmsg(),
						Toast.LENGTH_LONG).show();
				break;
			case 33:// 分享
				String sharecontent = (String) msg.obj;
				// The "XX" placeholder in the share template is replaced with the trial title, so
				// nothing is shared until the detail has loaded.
				if (entity == null) {
					break;
				}
				String sc = sharecontent.replace("XX", entity.getContent()
						.get(0).getTry_title());
				// The share image URL is derived from the image URL stored in case 11, not from
				// the entity directly.
				String image_url = Util.pathString(
						appContext.getTryimageUrl(), 500, 600, 2);
				// The share popup is anchored to the title's back icon.
				Util.setPopwindowShare(TryDatailActivity.this, titleiv, sc,
						image_url, tryid, 1,
						entity.getContent().get(0).getTry_title(), true);
				break;
			case 45:// 成功 获取报告内容		
		
				ReportEntity.ReportMsg reportMsg = (ReportEntity.ReportMsg) msg.obj;
				Intent intent = new Intent(TryDatailActivity.this,JoininActivity.class);
				intent.putExtra("reportMsg", reportMsg);
				intent.putExtra("image", reportMsg.getImagestrs());
				intent.putExtra("tryid", tryid);
				// The title comes from the loaded entity, so this path expects case 11 to have
				// run.
				intent.putExtra("title", entity.getContent().get(0).getTry_title());
				intent.putExtra("flag", Util.updateTryFlag);
				startActivity(intent);

				break;
			case 46://失败 获取报告内容		
				String flagReport = (String) msg.obj;

				// Only a non-empty message is toasted; an empty failure stays silent.
				if (!Util.isEmpty(flagReport)) {
					ToastUtil.showToast(TryDatailActivity.this, flagReport);
				}
				break;
			default:
				break;
			}
		}

	};

}
