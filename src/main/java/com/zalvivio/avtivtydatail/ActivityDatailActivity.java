/*
 * Shows the detail page of one event, chosen by the "eventId" intent extra. onCreate starts a
 * detail request through UIHeple with mHandler; when a message with what 3 arrives, the handler
 * fills the title, text, dates, join method, reward rule and banner image, and uses the end time
 * to show either the join area or the winners link. Taps on the image, reply link, winners link
 * and join button start further requests or screens, and joining goes through login and profile
 * checks first. The share button asks for share content, handled as what 33. A broadcast marks a
 * finished share so that onResume can grant a bonus once per user and event, recorded in a local
 * database.
 */
package com.zalvivio.avtivtydatail;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.bitmap.AbImageDownloader;
import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.activity.ActivityWinningActivity;
import com.zalvivio.activity.EventList;
import com.zalvivio.activity.EventList.Event;
import com.zalvivio.db.DbShareHelper;
import com.zalvivio.joinactivity.JoininActivity;
import com.zalvivio.login.LoginActivity;
import com.zalvivio.more.MoreReplyActivity;
import com.zalvivio.personalset.PersonalSetActivity;
import com.zalvivio.trys.MoreImageActivity;
import com.zalvivio.trys.MoreImageEntity;
import com.zalvivio.utils.ImageLoaderWrapper;
import com.zalvivio.utils.ToastUtil;
import com.zalvivio.utils.UIHeple;
import com.zalvivio.utils.Util;

import java.util.Date;
import java.util.List;

/**
 * 
 * 活动详情
 *
 */
@SuppressLint("HandlerLeak")
public class ActivityDatailActivity extends AbActivity implements OnClickListener{
	private TextView title;
	private ImageView titleLeft;
	private TextView datail_content;
	private LinearLayout linearLayout_gone;
	private LinearLayout linearLayout_wining;
	private LinearLayout linearLayout_activity;
	private Button wantjoin;
	private LinearLayout morereply;
	/**
	 * Container that getImageUrl appends its generated text and image views to.
	 */
	private LinearLayout content;
	/**
	 * Event list from the latest detail message; only element 0 is read. It stays null until a
	 * what-3 message arrives, and joining and sharing read it.
	 */
	private List<Event> content2;
	private ImageView datailimageview;
	private ImageView more_img;
	private AbImageDownloader mAbImageDownloader;

	
	private SharedPreferences sp;
	private AppContext appContext;
	/**
	 * Publish flag copied from the loaded event; it stays 0 until details arrive, so tapping the
	 * winners link before then shows the not-published toast.
	 */
	private int ispublish;
	/**
	 * Event id from the launching intent, reused by every request and every screen started from
	 * here.
	 */
	private int eventid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_detail);
		// Falls back to 0 when the launching intent carries no "eventId" extra.
		eventid=this.getIntent().getIntExtra("eventId", 0);
		Log.d("TryDatailActivity", eventid+"");
		sp = getSharedPreferences("user", AbActivity.MODE_PRIVATE);
		appContext = (AppContext) getApplication();
		initView();
		setListeners();
		
		// Registered here and unregistered in onDestroy; keep this pair in matching lifecycle
		// callbacks, or unregistering will fail or the receiver will leak.
		receiver=new MyReceiver();
		IntentFilter filter=new IntentFilter("com.example.share.RESULT");
		this.registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set by the share-result broadcast and cleared after one use, so each
		// broadcast triggers at most one bonus attempt when the page comes back to the front.
		if(willShowScore)
		{
			addScore();
			willShowScore=false;
		}
	}

	private MyReceiver receiver;
	private boolean willShowScore=false;
	//广播接收者
	private class MyReceiver extends BroadcastReceiver	
	{
		@Override
		public void onReceive(Context arg0, Intent intent)
		{
			// A broadcast without the "willShow" extra sets the flag to false, so it can also
			// cancel a pending bonus.
			willShowScore=intent.getBooleanExtra("willShow", false);
		}
	}
	
	/**
	 * 分享后增加M币，本地数据库记录已分享过的活动，每个活动只增加一次
	 */
	private void addScore()
	{
		//是否已登录
		if(appContext.isLogin())
		{
			DbShareHelper shareHelper=new DbShareHelper(this);
			// Counts the saved share records for this user, event id and type 2; zero means this
			// event has not yet earned a bonus.
			int shareTime=shareHelper.shareSuccessed(appContext.getUsername(), eventid, 2);
			// When the count is zero, the bonus request and dialog run and a record is saved, so
			// later resumes find a count of at least one and skip the bonus.
			if(shareTime<1)
			{
				//都满足条件之后，再次调用天增加M币接口
				UIHeple.Share(this, appContext.getToken(), eventid,2, appContext.getShareto(),mHandler);
				//弹出分享并且增加M币的总dialog
				Util.showAddMbDialog(this);
				//将此数据存储数数据库当中
				shareHelper.save(appContext.getUsername(), eventid, 2);
			}	
		}
	}

	private void initView() {
		titleLeft = (ImageView) findViewById(R.id.title_left_iv);
		titleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				ActivityDatailActivity.this.finish();
				
			}
		});
		findViewById(R.id.iv_right).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showProgressDialog();
				// Type 2 is the event kind also used in moreImage, Share and the database records;
				// the share text comes back to mHandler as what 33.
				UIHeple.ShareModel(ActivityDatailActivity.this, 2,mHandler);
			}
		});
		linearLayout_gone = (LinearLayout) findViewById(R.id.linearLayout_gone);
		wantjoin = (Button) findViewById(R.id.bt_want_join);
		morereply=(LinearLayout) findViewById(R.id.more_reply);
		title = (TextView) findViewById(R.id.activity_detail_title_tv);
		datail_content = (TextView) findViewById(R.id.datail_content);
		linearLayout_wining = (LinearLayout) findViewById(R.id.linearLayout_wining);
		linearLayout_activity = (LinearLayout) findViewById(R.id.linearLayout_activity_datatil);
		datailimageview = (ImageView) findViewById(R.id.datail_img);
		more_img=(ImageView) findViewById(R.id.more_img);
		mAbImageDownloader=new AbImageDownloader(ActivityDatailActivity.this);
		// These 500 by 600 sizes and type 2 match the values passed to Util.pathString when the
		// image URL is shared.
		mAbImageDownloader.setWidth(500);
		mAbImageDownloader.setHeight(600);
		mAbImageDownloader.setLoadingImage(R.drawable.image_loading);//设置图片在下载期间显示的图片
		mAbImageDownloader.setErrorImage(R.drawable.image_error);//设置图片在下载失败的时候显示的图片
		mAbImageDownloader.setNoImage(R.drawable.image_no);//没有图片资源的时候显示
		mAbImageDownloader.setType(2);
		// The dialog stays up until mHandler handles the reply, because every handled message
		// first calls removeProgressDialog.
		showProgressDialog();
		UIHeple.ActivityDatail(ActivityDatailActivity.this, appContext.getUid() + "", eventid,mHandler);
	}
    private void setListeners(){
    	morereply.setOnClickListener(this);
    	wantjoin.setOnClickListener(this);
    	datailimageview.setOnClickListener(this);
    	linearLayout_wining.setOnClickListener(this);
    	linearLayout_gone.setOnClickListener(this);
    }
	
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			// Asks for the event's extra images; the reply arrives as what 30 when images exist or
			// what 31 with an error message.
			case R.id.datail_img:
				  	 showProgressDialog();
				     UIHeple.moreImage(ActivityDatailActivity.this, eventid, 2, mHandler);
				break;
			case R.id.more_reply:
				Intent intent=new Intent(ActivityDatailActivity.this,MoreReplyActivity.class);
				intent.putExtra("eventid", eventid);
				intent.putExtra("eventtitle", title.getText().toString().trim());
				startActivity(intent);
			
				break;
			case R.id.linearLayout_wining:
				// ispublish is 0 either before details load or when the event reports no published
				// winners; in both cases a toast is shown instead of opening the winners page.
				if(ispublish==0){
					ToastUtil.showToast(ActivityDatailActivity.this, R.string.no_publish);
				}else{
					 Intent intentTryWining=new Intent(ActivityDatailActivity.this,ActivityWinningActivity.class);
					 intentTryWining.putExtra("id", eventid);
					 startActivity(intentTryWining);
				}
				break;
			case R.id.bt_want_join://我要参加
				// Request code 100 links this login screen to the check in onActivityResult.
				if (!Util.isLogin(sp)) {//如果没有登陆，就跳转到登陆界面;
					 startActivityForResult(new Intent(this, LoginActivity.class),100);
				}else{
					ActivityFrom();
				}
				break;
			default:
				break;
			}
	}
	
	
	
	//每条内容要分割，是文本还是图片,网址的连接为 http://
	public void getImageUrl(String url1) {
		// Rows fill the width and wrap their height. For input "A@#B@#C" where B contains "http",
		// the split gives three parts and adds a text view, an image view and a text view in that
		// order. Input without "@#" becomes a single HTML text view with the default text size.
		LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		if(!(url1.indexOf("@#")==-1)){//如果是混合体
			String[] split = url1.split("@#");
			for (int i = 0; i < split.length; i++) {
				// Any part containing "http" anywhere is treated as an image address, even if it
				// is mostly text.
				if (split[i].contains("http")) {// 为图片的url网址
					ImageView iv = new ImageView(this);
					mAbImageDownloader.display(iv,split[i]);
					content.addView(iv, p);
				} else {// 为文字
					TextView tv = new TextView(this);
					tv.setTextColor(getResources().getColor(R.color.purple));
					tv.setTextSize(13);
					tv.setText(Html.fromHtml(split[i]));
					content.addView(tv, p);
				}
			}
		}else{
			TextView tv=new TextView(this);
			tv.setTextColor(getResources().getColor(R.color.purple));
			tv.setText(Html.fromHtml(url1));
			content.addView(tv, p);
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for request 100 only when the stored login is present. It does not check
		// resultCode, so a login saved by any route also continues to registration.
		if (Util.isLogin(sp)&&requestCode==100) {
			ActivityFrom();
		}
	}
   //活动报名
	public void ActivityFrom() {
		// A missing value reads as "", so registering needs all three stored profile fields to be
		// non-empty.
		String address = sp.getString("address", "");
		String truename = sp.getString("truename", "");
		String mobile = sp.getString("mobile", "");
		// If any field is empty, the user is sent to complete the profile with ApplyFlag
		// "wantjoin"; otherwise registration opens directly. Both paths pass the same event id,
		// title and flag.
		if (Util.isEmpty(address) || Util.isEmpty(truename)|| Util.isEmpty(mobile)) {
			   //跳转到完善信息
			   ToastUtil.showToast(ActivityDatailActivity.this, R.string.no_complete_user_info);
			   Intent intent2 = new Intent(ActivityDatailActivity.this, PersonalSetActivity.class);
			   intent2.putExtra("eventid", eventid);
			   intent2.putExtra("ApplyFlag","wantjoin");
			   // content2.get(0) requires the detail message to have been handled already.
			   intent2.putExtra("eventtitle", content2.get(0).getEventtitle());
			   intent2.putExtra("flag", Util.activityFlag);
			   startActivity(intent2);
		} else {//如果存在信息，直接跳转到活动报名界面;
			//携带参数，跳转到活动界面;
			Intent intent2 = new Intent(ActivityDatailActivity.this,JoininActivity.class);
			intent2.putExtra("eventid", eventid);
			intent2.putExtra("eventtitle", content2.get(0).getEventtitle());
			intent2.putExtra("flag", Util.activityFlag);
			startActivity(intent2);
		}
	}
	
		/**
		 * Joins the trimmed label and text, then styles characters 0 to 5 of the result in 40 px
		 * black, so the label should be at least five characters long.
		 */
		public SpannableString initViewString(String strtile1, String strtitle2) { 
			strtile1=strtile1.trim();
			strtitle2=strtitle2.trim();
			SpannableString spStr = new SpannableString(strtile1 + strtitle2);
			spStr.setSpan(new AbsoluteSizeSpan(40), 0, 5,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定字符串的字体大小
			spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return spStr;
		}
      /**
       * Same styling as initViewString, applied here to the reward rule label.
       */
      public SpannableString initViewStringTwo(String strtile1, String strtitle2) { 
    	  strtile1=strtile1.trim();
    	  strtitle2=strtitle2.trim();
			SpannableString spStr = new SpannableString(strtile1 + strtitle2);
			spStr.setSpan(new AbsoluteSizeSpan(40), 0, 5,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定字符串的字体大小
			spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return spStr;
		}
 	//消息处理	
	private  Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message clears the progress dialog first, whichever request it answers.
			removeProgressDialog();
			switch (msg.what) {
			case 3:
				linearLayout_activity.setVisibility(View.VISIBLE);
				final EventList eventList = (EventList) msg.obj;
				content2 = eventList.getContent();
				// Only the first event in the list is shown; an empty list would fail at get(0).
				title.setText(content2.get(0).getEventtitle());
				SpannableString variableString=initViewString(getString(R.string.activity_content),content2.get(0).getEventtext());
			    datail_content.setText(variableString);
				TextView detail_time_tv = (TextView) findViewById(R.id.activity_detail_time_tv);
				detail_time_tv.setText(Util.getDataToString(content2.get(0).getStarttime())+"-"+Util.getDataToString(content2.get(0).getEndtime()));
				TextView detail_join_style_tv = (TextView) findViewById(R.id.activity_detail_join_style_tv);
				detail_join_style_tv.setText(content2.get(0).getEventmethod());
				SpannableString variableStringTwo=initViewStringTwo(getString(R.string.activity_reward_standard),content2.get(0).getEventrule());
				TextView detail_reward_standard_tv = (TextView) findViewById(R.id.activity_detail_reward_standard_tv);
				detail_reward_standard_tv.setText(variableStringTwo);
				datailimageview = (ImageView) findViewById(R.id.datail_img);
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				int width = metric.widthPixels; 
				// The image height follows the 32:62 ratio with integer division; for example, a
				// 1080-pixel-wide screen gives 1080*32/62 = 557 pixels.
				LayoutParams p=new LayoutParams(LayoutParams.FILL_PARENT,width*32/62);
				datailimageview.setLayoutParams(p);
				mAbImageDownloader.display(datailimageview, content2.get(0).getEventimg());
				// The banner URL is stored in AppContext so that the what-33 share step can read
				// it.
				appContext.setActivityimageurl(content2.get(0).getEventimg());
				String try_enddate = content2.get(0).getEndtime();
				Date now = Util.getData(Util.getDataString());	  
				Date enddate = Util.getData(try_enddate);
				// Joining is allowed when the current time is before or equal to the end time; the
				// join area and the winners link are always shown one at a time.
				if (now.before(enddate) || now.equals(enddate)) {
					appContext.setJoin(true);//当前时间不晚于结束时间，可以参加
					linearLayout_gone.setVisibility(View.VISIBLE);
					linearLayout_wining.setVisibility(View.GONE);
				} else {
					appContext.setJoin(false);
					linearLayout_wining.setVisibility(View.VISIBLE);
					linearLayout_gone.setVisibility(View.GONE);
				}
				ispublish=content2.get(0).getIspublish();
				removeProgressDialog();
			break;
			case 30:
				removeProgressDialog();
				MoreImageEntity moreImage = (MoreImageEntity) msg.obj;
				// An empty array shows the no-more-images toast instead of opening the gallery.
				if (moreImage.getContent().length>0) {
				  String[] splits = moreImage.getContent();
				  showProgressDialog();
				  // Each URL is displayed into the same more_img view, so later images replace
				  // earlier ones; the full array is then passed to MoreImageActivity with flag
				  // true.
				  for (int i = 0; i < splits.length; i++) {
					  ImageLoaderWrapper.getImageLoader().displayImage(splits[i], more_img);
				  }
				  removeProgressDialog();
				  Intent intent = new Intent(ActivityDatailActivity.this,MoreImageActivity.class);
				  intent.putExtra("splits", splits);
				  intent.putExtra("flag", true);
				  startActivity(intent);
				}else{
					 ToastUtil.showToast(ActivityDatailActivity.this, R.string.no_more_img);
				}
			break;
			case 31:
				removeProgressDialog();
				MoreImageEntity entity = (MoreImageEntity) msg.obj;
				// Shows the server's error text from the entity for a failed image request.
				Toast.makeText(ActivityDatailActivity.this,entity.getErrmsg(), Toast.LENGTH_LONG).show();
				break;
			case 33:
				removeProgressDialog();
				// Sharing needs the title and image from loaded details, so the share reply is
				// dropped while content2 is null.
				if(content2==null){//活动详情未取到时，没有可分享的标题和图片
					break;
				}
				String url = (String) msg.obj;
				// msg.obj is the share text, and every "XX" in it is replaced by the event title.
				url = url.replace("XX", content2.get(0).getEventtitle());
				// Opens the share popup anchored to the back button, with the stored banner URL
				// sized 500 by 600 with type 2, the event id, type 2 and the displayed title.
				Util.setPopwindowShare(ActivityDatailActivity.this,titleLeft, url, Util.pathString(appContext.getActivityimageurl(), 500, 600, 2),eventid,2, title.getText().toString().trim(),false);
				break;
			default:
				break;
			}
		}
	};

}
