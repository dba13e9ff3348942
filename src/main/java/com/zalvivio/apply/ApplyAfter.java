/*
 * Confirms a submitted trial application and handles sharing it. onCreate registers MyReceiver for
 * share-result broadcasts, shows a progress dialog and requests the share message; mHandler fills
 * the trial title into that message and shows it in a dialog. When a share result arrives,
 * MyReceiver reports the share once for the logged-in user. The success button and the title-bar
 * back button both reopen the trial detail, while the system Back key opens MainActivity on tab 2.
 */
package com.zalvivio.apply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.ShareSDK;

import com.ab.activity.AbActivity;
import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.activities.MainActivity;
import com.zalvivio.db.DbShareHelper;
import com.zalvivio.trydatail.TryDatailActivity;
import com.zalvivio.utils.TitleBarView;
import com.zalvivio.utils.UIHeple;
import com.zalvivio.utils.Util;

public class ApplyAfter extends AbActivity implements View.OnClickListener{

	private Button success;
	private TitleBarView titleBarView;
	private MyReceiver receiver;
	private int positionFlag;
	private AppContext appContext;
	private String TextShaer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_success);
		appContext = (AppContext) getApplication();
		TextShaer = "我在@示例商城 申请了心仪的试用："+ this.getIntent().getStringExtra("title")+"幸运之神眷顾我吧！好东西就要分享给大家，小伙伴们，一起来申请吧,http://www.shopapp.example/";
		receiver = new MyReceiver();
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		IntentFilter filter = new IntentFilter("com.example.share.RESULT");
		registerReceiver(receiver, filter);
		showProgressDialog();
		// The progress dialog stays up until mHandler receives the reply.
		UIHeple.ShareModel(this, 1, mHandler);
		initView();
		setlinster();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			removeProgressDialog();
			switch (msg.what) {
			case 28:
				// Replaces the XX placeholder in the server text with the trial title taken from
				// the intent.
				String text1 = ((com.zalvivio.activities.SigninEntity) msg.obj).getContent();
				String title = ApplyAfter.this.getIntent().getStringExtra("title");
				if (title != null) {
					text1 = text1.replace("XX", title);
				}
				Util.showDialog(titleBarView,
						text1,
						0, ApplyAfter.this);
				break;
			}			
		};
	};
	
	private void initView(){
		titleBarView = (TitleBarView)findViewById(R.id.title_bar);
		titleBarView.setDefaultBackView(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ApplyAfter.this,TryDatailActivity.class);
				intent.putExtra("tryid", ApplyAfter.this.getTryid());
				startActivity(intent);
				ApplyAfter.this.finish();
			}
		});
		titleBarView.setTitle(R.string.apply_title);
		success = (Button)findViewById(R.id.bt_success);
	}
	
	private void setlinster(){
		success.setOnClickListener(this);
	}
	/**
	 * Both share handlers take a View, which fits a layout onClick handler; each one only
	 * initializes ShareSDK.
	 */
	public void xinlang(View v){
		ShareSDK.initSDK(this);
	}
	
	public void tenxun(View v){
		ShareSDK.initSDK(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_success:
			Intent intent = new Intent(ApplyAfter.this,TryDatailActivity.class);
			intent.putExtra("tryid", this.getTryid());
			startActivity(intent);
			ApplyAfter.this.finish();
		}	
	}
	
	// Reports a completed share once per user and trial
	private class MyReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive while logged out are ignored entirely.
			if(appContext.isLogin()){
				DbShareHelper dsh=new DbShareHelper(ApplyAfter.this);				
				int tryid=ApplyAfter.this.getTryid();
				// A count below 1 means the local share table has no record for this user, trial
				// and type 1.
				if(dsh.shareSuccessed(appContext.getUsername(), tryid, 1)<1){
					UIHeple.Share(ApplyAfter.this, appContext.getToken(),
							tryid, 1, positionFlag, mHandler);
					Util.showAddMbDialog(ApplyAfter.this);
					// Saving the record makes every later broadcast for the same user and trial
					// skip the report.
					dsh.save(appContext.getUsername(), tryid, 1);
				}
			}			
		}
	}
	
	@Override
	public void onBackPressed() {
		// super finishes the activity, and MainActivity then opens on tab 2 with the trial id as a
		// string, for example "37".
		super.onBackPressed();
		Intent intent = new Intent(ApplyAfter.this,MainActivity.class);
		intent.putExtra("pageFlag", true);
		intent.putExtra("tab", 2);
		intent.putExtra("objectId", this.getTryid() + "");
		startActivity(intent);
		ApplyAfter.this.finish();
	}
	private int getTryid() {
		// Read fresh from the intent on each call; 0 when the extra is missing.
		return this.getIntent().getIntExtra("tryid",0);
	}
}
