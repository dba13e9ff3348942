/*
 * Runs the main screen: three fragments declared in the layout share one area, and exactly one is
 * shown at a time by hiding all three and then showing the chosen one. The start tab comes from
 * the "tab" extra, then a launch link may override it, and the bottom radio group switches tabs
 * after that. A left sliding menu is attached in code. On each resume a token check loads the
 * balance, and the title-bar button runs a token check, then sign-in, through two handlers chained
 * by message codes.
 */
package com.zalvivio.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.view.slidingmenu.SlidingMenu;
import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.SlidingFragment;
import com.zalvivio.login.LoginActivity;
import com.zalvivio.utils.ToastUtil;
import com.zalvivio.utils.UIHeple;
import com.zalvivio.utils.Util;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends AbActivity implements View.OnClickListener {

	/**
	 * Matched as a substring anywhere in the launch data string, not as a parsed host.
	 */
	private static final String HOST = "dd.myapp.com";

	private static final String TRY = "try";

	private static final String ACTIVITY = "activity";

	private SharedPreferences sp;

	private ImageView title_left, main_iv;

	private AppContext appContext;

	private Fragment[] mFragments;

	private RadioGroup bottomRg;// 底部导航

	private RadioButton main_page_rb, main_try_rb, main_activity_rb;

	private SlidingMenu menu;

	private FragmentManager fragmentManager;

	private FragmentTransaction fragmentTransaction;

	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
	 * the first press always show it.
	 */
	private long exitTime = 0;

	private TextView main_title, mbi_mine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MobclickAgent.openActivityDurationTrack(false);
		sp = getSharedPreferences("user", MODE_PRIVATE);
		appContext = (AppContext) getApplication();

		main_iv = (ImageView) findViewById(R.id.main_icon);
		main_title = (TextView) findViewById(R.id.main_title);
		title_left = (ImageView) findViewById(R.id.title_left_iv);
		mbi_mine = (TextView) findViewById(R.id.mbi_mine);

		// Index 0 is the home tab, 1 the try tab and 2 the activity tab, matching the three radio
		// buttons.
		mFragments = new Fragment[3];
		fragmentManager = getSupportFragmentManager();

		mFragments[0] = fragmentManager.findFragmentById(R.id.main_fragement);
		mFragments[1] = fragmentManager.findFragmentById(R.id.try_fragment);
		mFragments[2] = fragmentManager.findFragmentById(R.id.activity_fragment);

		// Every tab change hides all three before showing one, because fragments are only ever
		// hidden or shown, never replaced.
		fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0])
				.hide(mFragments[1]).hide(mFragments[2]);
		// setFragmentIndicator must run before the tab branch below, since it assigns the radio
		// buttons that branch checks.
		setLinster();
		setFragmentIndicator();
		initSliding();
		// For example, tab=2 shows the try tab and tab=3 the activity tab; 0, a missing extra or
		// any other value shows home.
		int index = getIntent().getIntExtra("tab", 0);
		if (index == 2) {
			main_title.setVisibility(View.VISIBLE);
			main_title.setText(R.string.try_it);
			main_iv.setVisibility(View.GONE);
			// Checking the button fires the group listener, which commits a second transaction
			// showing the same fragment.
			fragmentTransaction.show(mFragments[1]).commit();
			main_try_rb.setChecked(true);
		} else if (index == 3) {
			main_title.setVisibility(View.VISIBLE);
			main_title.setText(R.string.activity);
			main_iv.setVisibility(View.GONE);
			fragmentTransaction.show(mFragments[2]).commit();
			main_activity_rb.setChecked(true);
		} else {
			fragmentTransaction.show(mFragments[0]).commit();
			main_title.setVisibility(View.GONE);
			main_iv.setVisibility(View.VISIBLE);
			main_page_rb.setChecked(true);
		}
		// Runs after the tab branch, so a matching link overrides the "tab" extra.
		fromUrl();
	}

	/** Opens the tab named in a launch link from the app store host. **/
	private void fromUrl(){
		Intent intent = getIntent();
		String urlString = intent.getDataString();
		System.out.println("urlString----" + urlString);
		if(urlString != null && urlString.contains(HOST)){
			// TRY is tested first, so a link containing both words opens the try tab; a host match
			// with neither word leaves the current tab.
			if(urlString.contains(TRY)){
				fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0])
						.hide(mFragments[1]).hide(mFragments[2]);
				main_title.setVisibility(View.VISIBLE);
				main_title.setText(R.string.try_it);
				main_iv.setVisibility(View.GONE);
				fragmentTransaction.show(mFragments[1]).commit();
				main_try_rb.setChecked(true);
			}else if(urlString.contains(ACTIVITY)){
				fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0])
						.hide(mFragments[1]).hide(mFragments[2]);
				main_title.setVisibility(View.VISIBLE);
				main_title.setText(R.string.activity);
				main_iv.setVisibility(View.GONE);
				fragmentTransaction.show(mFragments[2]).commit();
				main_activity_rb.setChecked(true);
			}
		}
		
	}
	private void setLinster() {
		title_left.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refreshes the balance on every resume; code 26 carries the result into mHandler.
		UIHeple.ValidateToken(this, appContext.getToken(), mHandler,
				"https://api.example/index.php/member/GetMB", 26, 27, 42);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initSliding() {
		menu = new SlidingMenu(getApplicationContext());
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.sliding_menu_menu);
		// The menu layout from setMenu holds menu_frame, which this transaction fills with
		// SlidingFragment.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new SlidingFragment()).commit();

		// The mine icon toggles the menu: it closes the menu if open and opens it otherwise.
		findViewById(R.id.mine_iv).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						if (menu.isMenuShowing()) {
							menu.showContent();
						} else {
							menu.showMenu();
						}
					}
				});
	}

	/** TAB键 **/
	private void setFragmentIndicator() {
		bottomRg = (RadioGroup) findViewById(R.id.main_tabs_group);
		main_page_rb = (RadioButton) findViewById(R.id.main_page_rb);
		main_try_rb = (RadioButton) findViewById(R.id.main_try_rb);
		main_activity_rb = (RadioButton) findViewById(R.id.main_activity_rb);
		bottomRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A fresh transaction is needed each time because a committed transaction cannot
				// be reused.
				fragmentTransaction = fragmentManager.beginTransaction()
						.hide(mFragments[0]).hide(mFragments[1])
						.hide(mFragments[2]);
				switch (checkedId) {
				// 商品页面
				case R.id.main_page_rb:
					fragmentTransaction.show(mFragments[0]).commit();
					main_title.setVisibility(View.GONE);
					main_iv.setVisibility(View.VISIBLE);
					break;
				// 试用页面
				case R.id.main_try_rb:
					main_title.setVisibility(View.VISIBLE);
					main_title.setText(R.string.try_it);
					main_iv.setVisibility(View.GONE);
					fragmentTransaction.show(mFragments[1]).commit();
					break;
				// 活动页页面
				case R.id.main_activity_rb:
					main_title.setVisibility(View.VISIBLE);
					main_title.setText(R.string.activity);
					main_iv.setVisibility(View.GONE);
					fragmentTransaction.show(mFragments[2]).commit();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Second press within 2000 ms exits: a press at t=0 shows the toast, one at t=1500
			// finishes and ends the process, and one at t=2500 would show the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.showToast(getApplicationContext(),
						R.string.again_exit);
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// Consuming the event keeps the default back handling from closing the activity on the
			// first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			// A signed-in user has the token checked first, with results going to mHandler2;
			// otherwise login opens with request code 300.
			if (Util.isLogin(sp)) {
				showProgressDialog();
				UIHeple.ValidateToken(MainActivity.this, appContext.getToken(),
						mHandler2, "https://api.example/index.php/member/ValidateToken", 20,
						21, 42);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivityForResult(intent, 300);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Receives the balance and sign-in results; it removes the progress dialog on every message,
	 * including the one opened by onClick.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			removeProgressDialog();
			switch (msg.what) {
			// signed in: refresh the balance and confirm
			case 24:
				UIHeple.ValidateToken(MainActivity.this, appContext.getToken(),
						mHandler, "https://api.example/index.php/member/GetMB", 26, 27,
						42);
				Util.showDialog(title_left, getString(R.string.signin), 0,
						MainActivity.this);
				break;
			case 25:
				UIHeple.ValidateToken(MainActivity.this, appContext.getToken(),
						mHandler, "https://api.example/index.php/member/GetMB", 26,
						27, 42);
				Util.showDialog(title_left,
						getString(R.string.signin_dialog), 1,
						MainActivity.this);
				break;

			// balance loaded
			case 26:
				SigninEntity entity = (SigninEntity) msg.obj;
				// Shows "0" when the response carries no balance.
				if(entity.getContent() == null){
					mbi_mine.setText("0");
				}else{
					mbi_mine.setText(entity.getContent());
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Second step of the title-bar button: a valid token, code 20, triggers the sign-in call,
	 * whose codes 24 and 25 land in mHandler, so the dialog stays up until mHandler removes it.
	 */
	private Handler mHandler2 = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// token valid: sign in
			case 20:
				UIHeple.ValidateToken(MainActivity.this, appContext.getToken(),
						mHandler, "https://api.example/index.php/member/Signin", 24,
						25, 42);
				break;
			case 21:
				// Invalid token: the dialog closes here, the error text gets a re-login prompt,
				// and login opens with request code 100.
				removeProgressDialog();
				SigninEntity entity = (SigninEntity) msg.obj;
				Toast.makeText(MainActivity.this,
						entity.getErrmsg() + "请重新登录", Toast.LENGTH_LONG).show();
				startActivityForResult(new Intent(MainActivity.this,
						LoginActivity.class), 100);
				break;

			default:
				break;
			}
		}
	};

}
