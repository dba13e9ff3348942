/*
 * Feedback screen where the user types text and submits it. send first rejects empty input with a
 * toast. Otherwise it shows a progress dialog and hands the user id, the trimmed text and mHandler
 * to UIHeple.submitFeelback. The result comes back as a message to mHandler, which always removes
 * the dialog. On what 38 it confirms, hides the keyboard and closes the screen; on 39 it reports
 * failure and stays open so the text can be sent again.
 */
package com.zalvivio.feelback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.utils.TitleBarView;
import com.zalvivio.utils.ToastUtil;
import com.zalvivio.utils.UIHeple;
import com.zalvivio.utils.Util;

/**
 * 意见反馈
 */
public class FeelBackActivity extends AbActivity {
	private TitleBarView titleBarView;
	private AppContext appContext;
	private EditText content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feelback);
		appContext=(AppContext) getApplication();
		initView();
		setLinsers();
	}
	private void initView() {
		titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		// The back action hides the soft keyboard before finish so it does not stay open after the
		// screen closes.
		titleBarView.setDefaultBackView(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(titleBarView.getWindowToken(), 0);
				finish();
			}
		});
		titleBarView.setTitle(R.string.sliding_feelback);
		content=(EditText) findViewById(R.id.et_feelback);
	}
	private void setLinsers() {
	}
	
	/**
	 * The View parameter matches the click-handler signature; the method does not use it.
	 */
	public void send(View v){//发送
		if (Util.isEmpty(content.getText().toString())) {
			ToastUtil.showToast(this, R.string.input_is_null);
			return;
		}
		showProgressDialog();
		// Only the trimmed text is submitted, and the reply arrives asynchronously through
		// mHandler.
		UIHeple.submitFeelback(this,appContext.getUid(),content.getText().toString().trim(),mHandler);
	}
	/**
	 * This Handler is created during construction of the activity, so it binds to the main
	 * thread's Looper and can safely touch the dialog, toasts and views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeProgressDialog();
			switch (msg.what) {
			case 38:
				Toast.makeText(FeelBackActivity.this, "提交成功", Toast.LENGTH_LONG).show();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(titleBarView.getWindowToken(), 0);
				finish();
				break;
			case 39:
				Toast.makeText(FeelBackActivity.this, "提交失败", Toast.LENGTH_LONG).show();
				break;

			// Any other message code only dismisses the progress dialog.
			default:
				break;
			} 
		}
	};
}
