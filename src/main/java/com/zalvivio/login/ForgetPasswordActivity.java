/*
 * Lets a user ask for a password reset by typing an email address or account name, then passes it
 * to UIHeple.forgetPwd together with mHandler, which receives the reply later. The screen holds
 * two panels, an input panel and a done panel. A ResponseState with status "0" swaps them through
 * showResult, while any other status shows the server's error text. The title-bar back button and
 * the done button both close the activity.
 */
package com.zalvivio.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ab.activity.AbActivity;
import com.zalvivio.R;
import com.zalvivio.entity.ResponseState;
import com.zalvivio.utils.TitleBarView;
import com.zalvivio.utils.ToastUtil;
import com.zalvivio.utils.UIHeple;

public class ForgetPasswordActivity extends AbActivity implements
		View.OnClickListener {
	/**
	 * Set once in initView and never reassigned, so the click handlers and showResult can rely on
	 * them after onCreate.
	 */
	private TitleBarView titlebar;
	private LinearLayout forget_password_ll;
	private EditText userName_email;
	private Button forget_password_commit;
	private LinearLayout forget_password_done_ll;
	private Button forget_password_commit_done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initView();
	}

	private void initView() {
		titlebar = (TitleBarView) findViewById(R.id.title_bar);
		titlebar.setTitle("取回密码");
		/**
		 * 默认返回键设置
		 */
		titlebar.setDefaultBackView(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The title bar's window token belongs to this activity's window, which is enough
				// for hideSoftInputFromWindow to dismiss the keyboard before the screen closes.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(titlebar.getWindowToken(), 0); // 强制隐藏键盘
				ForgetPasswordActivity.this.finish();
			}
		});

		forget_password_ll = (LinearLayout) this
				.findViewById(R.id.forget_password_ll);
		userName_email = (EditText) this.findViewById(R.id.userName_email);
		forget_password_commit = (Button) this
				.findViewById(R.id.forget_password_commit);
		forget_password_commit.setOnClickListener(this);

		forget_password_done_ll = (LinearLayout) this
				.findViewById(R.id.forget_password_done_ll);

		forget_password_commit_done = (Button) this
				.findViewById(R.id.forget_password_commit_done);
		forget_password_commit_done.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.forget_password_commit:
			// Trimming means input made only of spaces counts as empty and gets the prompt toast
			// instead of a request.
			String username=userName_email.getText().toString().trim();
			if (username!=null&&!username.equals("")) {
			// The request does not return a result here; the outcome arrives as a Message on
			// mHandler.
			UIHeple.forgetPwd(this, username, mHandler);
			}else {
				ToastUtil.showToast(this, "请输入邮箱地址或者账户昵称");
			}
			break;
		case R.id.forget_password_commit_done:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, which is the
	 * main thread, so handleMessage may touch views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages whose obj is not a ResponseState are ignored, whatever their what code.
			if (msg.obj instanceof ResponseState) {
				ResponseState rs = (ResponseState)msg.obj;
				// Only status "0" counts as success; on any other status with a null errmsg,
				// nothing visible happens and the input panel stays shown.
				if (rs.getStatus().equals("0")) {
					showResult(true);
				} else {
					if (rs.getErrmsg() != null) {
						ToastUtil.showToast(getApplicationContext(),rs.getErrmsg());
					}
				}
			}
		}
	};
	/**
	 * true hides the input panel and shows the done panel; false reverses both. Only true is
	 * passed in this class.
	 */
	private void showResult(boolean isShow) {
		forget_password_ll.setVisibility(isShow?View.GONE:View.VISIBLE);
		forget_password_done_ll.setVisibility(isShow?View.VISIBLE:View.GONE);
	}
}
