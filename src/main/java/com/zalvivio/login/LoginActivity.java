/*
 * Signs a user in: the trimmed name and password are checked by Util.isTrue, the password is
 * hashed with Util.MD5, and UIHeple.Login is called with the JPush registration ID and mHandler.
 * The handler reacts to message codes 18, 19 and 42. On 18, saveUser writes the profile, token and
 * credentials into the "user" SharedPreferences and into AppContext, then the screen closes. The
 * title bar carries a register link, and a text link opens ForgetPasswordActivity. onResume closes
 * the screen whenever Util.isLogin reports a stored login.
 */
package com.zalvivio.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ab.activity.AbActivity;
import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.personalset.PersonalSetActivity;
import com.zalvivio.register.RegisterActivity;
import com.zalvivio.utils.TitleBarView;
import com.zalvivio.utils.ToastUtil;
import com.zalvivio.utils.UIHeple;
import com.zalvivio.utils.Util;

public class LoginActivity extends AbActivity implements View.OnClickListener {
	private TitleBarView titlebar;
	private EditText username;
	private EditText password;
	private Button login;

	/**
	 * Captured when the login button is pressed and read again by saveUser when the reply arrives,
	 * so edits made to the fields while waiting do not change what gets stored.
	 */
	private String userNameText;
	private String pwdTExt;
	private AppContext appContext;
	
	// 用户信息保存文件
	private SharedPreferences usersp ;
	
	private TextView forget_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The same "user" preferences file that onResume passes to Util.isLogin.
		usersp = getSharedPreferences("user", MODE_PRIVATE);
		// The cast requires the manifest's application class to be AppContext; otherwise it throws
		// ClassCastException.
		appContext = (AppContext) getApplication();
		initViews();
		setListeners();
	}

	private void initViews() {
		titlebar = (TitleBarView) findViewById(R.id.title_bar);
		titlebar.setTitle(R.string.login);
		/**
		 * 默认返回键设置
		 */
		titlebar.setDefaultBackView(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(titlebar.getWindowToken(), 0); // 强制隐藏键盘
														
				LoginActivity.this.finish();
			}
		});

		// The register link is built in code; setTextSize with a bare float uses scaled pixels, so
		// 20 follows the user's font-size setting.
		TextView right = new TextView(this);
		RelativeLayout.LayoutParams rowViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		right.setText(R.string.register);
		right.setTextColor(Color.WHITE);
		right.setGravity(Gravity.CENTER);
		right.setTextSize(20);
		right.setLayoutParams(rowViewLayoutParams);
		titlebar.setRightView(right, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
                // Both fields are emptied before RegisterActivity opens, so coming back shows a
                // blank form.
                username.getText().clear();
                password.getText().clear();
				startActivity(intent);
			}
		});
		username = (EditText) this.findViewById(R.id.login_userName_email);
		password = (EditText) this.findViewById(R.id.login_passWord);
		login = (Button) this.findViewById(R.id.bt_login);
		forget_password = (TextView) this.findViewById(R.id.forget_password);
		forget_password.setOnClickListener(this);
	}

	private void setListeners() {
		login.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bt_login:
			userNameText = username.getText().toString().trim();
			pwdTExt = password.getText().toString().trim();
			// The request starts only when Util.isTrue accepts both values. The progress dialog
			// shown here is removed in each handler case.
			if (Util.isTrue(userNameText, pwdTExt, this)) {
				showProgressDialog();
				// The hash is taken of the trimmed password; saveUser recomputes the same hash
				// from pwdTExt to store it under "pwd".
				String md5 = Util.MD5(pwdTExt);
				UIHeple.Login(LoginActivity.this, userNameText, md5,
						mHandler, JPushInterface.getRegistrationID(this));
			}
			break;
		case R.id.forget_password:
			Intent intent = new Intent();
			intent.setClass(this, ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the server profile plus the name and hash typed on this screen. commit() writes
	 * synchronously before the token, name and uid are mirrored into AppContext for in-memory use.
	 */
	public void saveUser(LoginUserEntity.UserMsg user, String token) {
		SharedPreferences.Editor edit = usersp.edit();
		edit.putInt("gender", user.getGender());
		edit.putString("address", user.getAddress());
		edit.putString("truename", user.getTruename());
		edit.putString("idcard", user.getIdcard());
		edit.putString("face", user.getFace());
		edit.putString("qq", user.getQq());
		edit.putString("mobile", user.getMobile());
		edit.putString("age", user.getAge());
		edit.putString("skin", user.getSkin());
		edit.putInt("uid", user.getUserid());
		edit.putString("username", userNameText);
		edit.putString("pwd", Util.MD5(pwdTExt));
		edit.putString("token", token);
		edit.putString("email", user.getEmail());
		edit.commit();
		appContext.setToken(token);
		appContext.setUsername(userNameText);
		appContext.setUid(user.getUserid());
	}

	@Override
	public void onBackPressed() {
		// When the launching intent carries a non-empty "flag" extra, result code 10 is set for
		// the caller. Both branches finish, and super.onBackPressed still runs afterwards.
		if (!Util.isEmpty(getIntent().getStringExtra("flag"))) {
			setResult(10, new Intent(this, PersonalSetActivity.class));
			this.finish();
		} else {
			this.finish();
		}
		super.onBackPressed();
	}

	/**
	 * Codes other than 18, 19 and 42 are ignored, which leaves the progress dialog showing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 18:// 登陆成功
				removeProgressDialog();
				LoginUserEntity lur = (LoginUserEntity) msg.obj;
				// Only the first entry of the content list is saved, along with the token from the
				// top-level response.
				saveUser(lur.getContent().get(0), lur.getToken());
				InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(titlebar.getWindowToken(), 0); //强制隐藏键盘
				LoginActivity.this.finish();
				break;
			case 19: // 用户名密码错误
				removeProgressDialog();
				LoginUserEntity lre = (LoginUserEntity) msg.obj;
				Toast.makeText(getApplicationContext(), lre.getErrmsg(),
						Toast.LENGTH_LONG).show();
				break;
			case 42: // 登陆异常
				removeProgressDialog();
				ToastUtil.showToast(getApplicationContext(), R.string.login_faile);
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first display, so an already stored login closes
		// this screen at once.
		boolean isLogin = Util.isLogin(getSharedPreferences(
				"user", MODE_PRIVATE));
		if (isLogin) {
			this.finish();
		}
	}

}
