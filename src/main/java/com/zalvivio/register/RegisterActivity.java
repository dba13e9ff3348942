/*
 * Collects a username, password, email and gender, registers the account, and stores the returned
 * profile. It then shows the new user id before moving to the login screen. A click validates the
 * trimmed inputs with Util.isTrue, then reads the device's Wi-Fi IPv4 address. It sends that
 * address, the password's MD5 and the sex code to UIHeple.Register, whose reply lands in mHandler.
 * On 18 the handler saves the profile and token to the "user" preferences and AppContext, shows a
 * square dialog with the user id, and clears the form. Dismissing that dialog opens LoginActivity
 * and finishes this screen.
 */
package com.zalvivio.register;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.login.LoginActivity;
import com.zalvivio.login.LoginUserEntity;
import com.zalvivio.login.LoginUserEntity.UserMsg;
import com.zalvivio.utils.KeyboardHelper;
import com.zalvivio.utils.TitleBarView;
import com.zalvivio.utils.ToastUtil;
import com.zalvivio.utils.UIHeple;
import com.zalvivio.utils.Util;

public class RegisterActivity extends AbActivity implements OnClickListener {

	private EditText username, pwd, email;
	private Button bt_register;
	private RadioGroup rg;
	private RadioButton checkRadioButton;// 获取选中的RadioButton

	/**
	 * Gender code sent with the registration: 1 by default and whenever the checked button's label
	 * is "男", 2 for any other checked button.
	 */
	private int sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
		setListeners();
	}

	private void initViews() {
		final TitleBarView titleBarView = (TitleBarView)this.findViewById(R.id.title_bar);
		titleBarView.setDefaultBackView(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(titleBarView.getWindowToken(), 0);
				finish();
			}
		});
		titleBarView.setTitle(R.string.register);
		bt_register = (Button) findViewById(R.id.bt_register);

		username = (EditText) findViewById(R.id.register_username);
		pwd = (EditText) findViewById(R.id.register_pwd);
		email = (EditText) findViewById(R.id.register_email);
		rg = (RadioGroup) findViewById(R.id.rg);
		checkRadioButton = (RadioButton) rg.findViewById(rg
				.getCheckedRadioButtonId());
		// sex starts at 1 whichever button the layout checks first; only a later change in the
		// group can set it to 2.
		sex = 1;
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				checkRadioButton = (RadioButton) rg.findViewById(checkedId);
				if ("男".equals(checkRadioButton.getText().toString())) {
					sex = 1;
				} else {
					sex = 2;
				}
			}

		});
	}

	private void setListeners() {
		bt_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_register:
			String userNameText = username.getText().toString().trim();
			String emailText = email.getText().toString().trim();
			String pwdText = pwd.getText().toString().trim();
			// Nothing is sent and no dialog opens unless Util.isTrue accepts all three trimmed
			// values.
			if (Util.isTrue(userNameText, pwdText, emailText, this)) {
				showProgressDialog();
				// 调用android的api得到Wifi服务
				WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				// 打开wifi的方法
				if (!wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(true);
				}
				// 获取wifi info
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				// 得到ip地址
				int ipAddress = wifiInfo.getIpAddress();
				// The Wi-Fi address is read from whatever connection info the manager reports
				// right after the enable call.
				String ip = intToIp(ipAddress);
				// MD5(密码)
				String md5 = Util.MD5(pwdText);
				UIHeple.Register(this, userNameText, emailText, md5, sex, ip,
						mHandler);
			}
			// The keyboard is hidden whether or not validation passed.
			KeyboardHelper.hide(RegisterActivity.this, bt_register);// 隐藏键盘
			break;
		default:
			break;
		}
	}

	/**
	 * 将手机ip转化
	 */
	private String intToIp(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	/**
	 * 注册的Handler
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 设置注册的信息
			switch (msg.what) {
			case 18:
				// 隐藏加载对话框
				removeProgressDialog();
				// 得到后台返回的数据
				LoginUserEntity entity = (LoginUserEntity) msg.obj;
				// 保存用户信息
				saveUser(entity.getContent().get(0), entity.getToken());
				
				// The first element of content supplies both the saved profile and the shown id.
				// The fields are cleared only after saveUser, because saveUser reads the username
				// and password boxes directly.
				showDialog(bt_register, entity.getContent().get(0).getUserid() + "");
				
				// 清空用户信息
				username.getText().clear();
				pwd.getText().clear();
				email.getText().clear();
				break;
			case 19:
				// 隐藏加载对话框
				removeProgressDialog();
				// On this reply the server's error message is shown and the form is cleared so the
				// user starts over.
				LoginUserEntity e = (LoginUserEntity) msg.obj;
				Toast.makeText(getApplicationContext(), e.getErrmsg(), Toast.LENGTH_LONG)
						.show();
				// 清空用户信息
				username.getText().clear();
				pwd.getText().clear();
				email.getText().clear();

				break;
			case 42:
				removeProgressDialog();
				// This reply only closes the dialog and shows net_error; the form is kept.
				ToastUtil.showToast(RegisterActivity.this, R.string.net_error);
				break;
			}
		}

	};

	/**
	 * 保存用户信息
	 */
	public void saveUser(UserMsg user, String token) {
		// The "pwd" entry is the MD5 of the untrimmed password box, the value UpdatePwdActivity
		// later compares its hashed old-password input against. commit() writes synchronously
		// before AppContext is updated.
		SharedPreferences usersp = getSharedPreferences("user", MODE_PRIVATE);
		Editor edit = usersp.edit();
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
		edit.putString("username", username.getText().toString());
		edit.putString("pwd", Util.MD5(pwd.getText().toString()));
		edit.putString("token", token);
		edit.putString("email", user.getEmail());
		edit.commit();
		//全局变量设置保存
		AppContext appContext = (AppContext) getApplication();
		appContext.setToken(token);
		appContext.setUsername(username.getText().toString());
		appContext.setUid(user.getUserid());
	}

	public void showDialog(View v, String uid){
		MyDialog dialog = new MyDialog(RegisterActivity.this, R.style.MyDialogStyle);
		
		View windov = LayoutInflater.from(RegisterActivity.this).inflate(R.layout.regist_dialog, null);
		TextView tvTextView = (TextView)windov.findViewById(R.id.regist_text);
		// The uid string is placed into the regist_dialog resource text through String.format.
		String text = String.format(getResources().getString(R.string.regist_dialog), uid);
		tvTextView.setText(text);
		dialog.setContentView(windov);
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Cancelling by touching outside also dismisses, so every way of closing the
				// dialog leads to the login screen and ends registration.
				Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); //获取屏幕宽、高
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
		// The dialog is a square sized from the screen width: a 1080-pixel-wide display gives 648
		// by 648.
		p.width = (int)(d.getWidth() * 0.6); //宽度设置为屏幕的0.6
		p.height = p.width;
		dialogWindow.setAttributes(p); //设置生效
		
		dialog.show();
		
	}

	/**
	 * MyDialog only applies the given theme; setView forwards to setContentView.
	 */
	public class MyDialog extends Dialog{
		public MyDialog(Context context, int theme) {
			super(context, theme);
		}
		public void setView(View view) {
			setContentView(view);
		}
		@Override
		protected void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		};
	}
	
	
}
