/*
 * Shares the "text" extra to Tencent Weibo as soon as the activity is created, after initialising
 * ShareSDK. The platform listener maps error, completion and cancellation to codes -1, 1 and 0,
 * and sends them through UIHandler to handleMessage, which shows one long toast for each code.
 */
package com.zalvivio.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.util.HashMap;

public class TencentWeiBo extends Activity implements View.OnClickListener, Handler.Callback{
	private String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		text = intent.getStringExtra("text");
		
		// Initialisation has to come first, since shareContent looks the platform up through
		// ShareSDK.
		ShareSDK.initSDK(this);

		shareContent();
		
	}

	
	private void shareContent() {
		Platform platform = ShareSDK.getPlatform(this, TencentWeibo.NAME);
		// Set before share() so the result of that call reaches these callbacks. Each one only
		// posts a code and leaves the toast to handleMessage.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				UIHandler.sendEmptyMessage(-1, TencentWeiBo.this);
			}
			
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> hashMap) {
				UIHandler.sendEmptyMessage(1, TencentWeiBo.this);
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				UIHandler.sendEmptyMessage(0, TencentWeiBo.this);
			}
		});

		// Only the text is filled; a missing extra leaves it null.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.text = text;
		platform.share(sp);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// -1 is the failure toast, 0 is "cancel" and 1 is the success toast; other codes do
		// nothing.
		switch (msg.what) {
		case -1:
			Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
			break;
		case 0:
			Toast.makeText(this, "cancel", Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
			break;
		}
		return false;
	}


	@Override
	public void onClick(View v) {
	}
}
