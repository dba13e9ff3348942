/*
 * Lets a signed-in user change their password in three stages. A click on the confirm button first
 * runs the local checks in iStrue. These compare the MD5 of the typed old password with the "pwd"
 * entry in the "user" preferences, then require non-empty, matching new entries. If all pass, a
 * progress dialog opens and a token check is sent with mHandler2 as its callback. Only its 20
 * reply sends the hashed old and new passwords, with mHandler as callback. mHandler's 18 reply
 * wipes the stored user data and opens the login screen.
 */
package com.zalvivio.pwd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.activities.SigninEntity;
import com.zalvivio.login.LoginActivity;
import com.zalvivio.utils.TitleBarView;
import com.zalvivio.utils.ToastUtil;
import com.zalvivio.utils.UIHeple;
import com.zalvivio.utils.Util;

public class UpdatePwdActivity extends AbActivity implements OnClickListener {

	private EditText pwd, newPwd, sure_pwd;
	private Button commit;
	
	private SharedPreferences sp;
	private AppContext appContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_mbi);
		appContext = (AppContext) getApplication();
		initView();
		setListeners();
		// sp is first used on a button click, so assigning it after the listeners are attached
		// still comes before any read.
		sp = getSharedPreferences("user", MODE_PRIVATE);
	}
	
	private void initView() {
		final TitleBarView titleBarView = (TitleBarView)this.findViewById(R.id.title_bar);
		titleBarView.setDefaultBackView(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				//隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(titleBarView.getWindowToken(), 0);
			}
		});
		titleBarView.setTitle(R.string.sliding_update);
		
		pwd = (EditText) findViewById(R.id.old_pwd);
		newPwd = (EditText) findViewById(R.id.new_pwd);
		sure_pwd = (EditText) findViewById(R.id.sure_pwd);
		commit = (Button) findViewById(R.id.bt_sure_pwd);
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sure_pwd:
			if (iStrue()) {
				// The dialog stays open across both requests: mHandler2 closes it on 21 or 42, but
				// on 20 leaves it for mHandler, which closes it for every message.
				showProgressDialog();
				//验证Token
				UIHeple.ValidateToken(UpdatePwdActivity.this,
						appContext.getToken(), mHandler2,
						"https://appadmin.example/index.php/member/ValidateToken",
						20,
						21,
						42);
			}
			break;

		default:
			break;
		}
	}

	private void setListeners() {
		commit.setOnClickListener(this);
	}


	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeProgressDialog();
			switch (msg.what) {
			case 18:
				SigninEntity  entity = (SigninEntity) msg.obj;
				Toast.makeText(UpdatePwdActivity.this, entity.getContent(), Toast.LENGTH_LONG).show();
				Intent intent = new Intent(UpdatePwdActivity.this, LoginActivity.class);
				startActivity(intent);
				//把存储的数据清空
				sp.edit().clear().commit();
				finish();
				break;
			case 19:
				SigninEntity  messageEntity = (SigninEntity) msg.obj;
				Toast.makeText(UpdatePwdActivity.this, messageEntity.getErrmsg(), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	
	public boolean iStrue() {
		boolean isTrue = false;
		String oldPwd = pwd.getText().toString();
		String nPwd = newPwd.getText().toString();
		String surePwd = sure_pwd.getText().toString();
		String pwdlog = sp.getString("pwd", "");
		// Checks run in order and stop at the first failure, so at most one toast appears; a
		// correct old password with new "abc" and confirm "abd" reaches the last check and shows
		// two_pwd_input_error.
		if (!Util.MD5(oldPwd).equals(pwdlog)) {
			ToastUtil.showToast(UpdatePwdActivity.this, R.string.pwd_input_error);
		} else {
			if (Util.isEmpty(surePwd) || Util.isEmpty(nPwd)) {
				ToastUtil.showToast(UpdatePwdActivity.this, R.string.input_is_null);
			} else {
				if (!surePwd.equals(nPwd)) {
					ToastUtil.showToast(UpdatePwdActivity.this, R.string.two_pwd_input_error);
				} else {
					isTrue = true;
				}
			}
		}
		
		return isTrue;
	}
	
	//验证Token
	private Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20:
				//Token有效，修改密码
				String oldpwd = pwd.getText().toString().trim();
				String newpwd = newPwd.getText().toString().trim();
				UIHeple.UpdatePwd(UpdatePwdActivity.this, Util.MD5(oldpwd), Util.MD5(newpwd), appContext.getToken(), mHandler);
				break;
			case 21:
				// The dialog is closed here because no update request follows this reply.
				removeProgressDialog();
				SigninEntity entity = (SigninEntity) msg.obj;
				ToastUtil.showToast(UpdatePwdActivity.this,
						entity.getErrmsg() + "请重新登录");
				//登录页面
				Intent intent = new Intent(UpdatePwdActivity.this, LoginActivity.class);
				startActivityForResult(intent, 100);
				break;

			case 42:
				removeProgressDialog();

				break;
			}
		};
	};
}
