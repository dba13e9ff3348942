/*
 * Side-menu fragment that shows the user's name, avatar and unread badges, holds a push on/off
 * switch, and sends each menu row to its screen. onCreateView registers the click listeners first
 * and then calls initView. That order works because listeners only read fields such as sp when
 * clicked, and by then initView has set them. Two preference files are used: "user" for login
 * state and avatar, and "push" for the push switch and the "try" and "activity" badge counts. Most
 * rows need a login and otherwise open LoginActivity. onResume refreshes the name and avatar each
 * time the fragment comes back into view.
 */
package com.zalvivio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zalvivio.custmsg.CustMsgActivity;
import com.zalvivio.login.LoginActivity;
import com.zalvivio.mineactivity.MineActivityActivity;
import com.zalvivio.minetry.MineTryActivity;
import com.zalvivio.personalset.PersonalSetActivity;
import com.zalvivio.pwd.UpdatePwdActivity;
import com.zalvivio.raiders.RaidersActivity;
import com.zalvivio.recommend.RecommendActivity;
import com.zalvivio.utils.ImageLoaderWrapper;
import com.zalvivio.utils.ToastUtil;
import com.zalvivio.utils.Util;
import com.zalvivio.version.VersionInfoActivity;

public class SlidingFragment extends Fragment {
	private AppContext appContext;
	/**
	 * pushsp is the "push" file: "jpush" defaults to true (on), plus the "try" and "activity"
	 * badge counts. sp is the "user" file that login checks and the avatar lookup read.
	 */
	private SharedPreferences pushsp, sp;
	private TextView tv_push, custCount, tryCount, activityCount, username;
	/**
	 * Editor for pushsp only; logout edits sp through its own editor.
	 */
	private SharedPreferences.Editor edit;
	private ImageView sliding_iv;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sliging_view, null);
		setLinster(view);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// sp is set in initView during onCreateView, which always runs before onResume, so it is
		// not null here.
		if (!Util.isLogin(sp)) {
			sliding_iv.setImageDrawable(getActivity().getResources()
					.getDrawable(R.drawable.head_portrait));
			username.setText("未登录");
		} else {
			username.setText(appContext.getUsername());
			setImageView();
		}
	}

	// 初始化控件
	@SuppressWarnings("deprecation")
	private void initView(View view) {
		appContext = (AppContext) getActivity().getApplication();
		pushsp = getActivity().getSharedPreferences(
				"push", Context.MODE_PRIVATE);
		sp = getActivity().getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		edit = pushsp.edit();
		username = (TextView) view.findViewById(R.id.username);
		tryCount = (TextView) view.findViewById(R.id.try_count);
		custCount = (TextView) view.findViewById(R.id.cust_msg_count);
		activityCount = (TextView) view.findViewById(R.id.activity_count);
		sliding_iv = (ImageView) view.findViewById(R.id.sliding_iv);
		tv_push = (TextView) view.findViewById(R.id.tv_push);
		// A missing key reads as on, so only the off state swaps the icon here and the layout's
		// own drawable stays otherwise.
		if (!pushsp.getBoolean("jpush", true)) {
			tv_push.setCompoundDrawablesWithIntrinsicBounds(R.drawable.push_off, 0, 0, 0);
		}
		if (Util.isLogin(sp)) {
			username.setText(appContext.getUsername());
		}
		// Badges are filled once when the view is built, not on every resume.
		ShowCount();
	}

	// 设置监听事件
	private void setLinster(View view) {
		view.findViewById(R.id.linearLayout_header).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View arg0) {
						if (!Util.isLogin(sp)) {
							startActivity(new Intent(getActivity(),
									LoginActivity.class));// 跳转到登录页
						}
					}
				});
		view.findViewById(R.id.linearLayout_set).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View arg0) {
						if (Util.isLogin(sp)) {
							startActivity(new Intent(getActivity(),
									PersonalSetActivity.class));
						} else {
							startActivity(new Intent(getActivity(),
									LoginActivity.class));// 跳转到登录页
						}
					}
				});

		// 密码修改
		view.findViewById(R.id.linearLayout_pwd).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if (Util.isLogin(sp)) {
							startActivity(new Intent(getActivity(),
									UpdatePwdActivity.class));
						} else {

							startActivity(new Intent(getActivity(),
									LoginActivity.class));// 跳转到登录页
						}
					}
				});

		// 我的申请
		view.findViewById(R.id.linearLayout_try).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View arg0) {
						if (Util.isLogin(sp)) {
							// Hides the badge and stores 0, so ShowCount keeps it hidden the next
							// time the view is built.
							if (tryCount.getVisibility() == View.VISIBLE) {
								tryCount.setVisibility(View.GONE);
							}
							edit.putInt("try", 0);
							// commit writes synchronously, so the zero is saved before the next
							// screen opens.
							edit.commit();
							startActivity(new Intent(getActivity(),
									MineTryActivity.class));
						} else {
							startActivity(new Intent(getActivity(),
									LoginActivity.class));
						}
					}
				});

		// 我的活动点击
		view.findViewById(R.id.linearLayout_activity).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View arg0) {
						if (Util.isLogin(sp)) {
							if (activityCount.getVisibility() == View.VISIBLE) {
								activityCount.setVisibility(View.GONE);
							}
							edit.putInt("activity", 0);
							edit.commit();
							startActivity(new Intent(getActivity(),
									MineActivityActivity.class));
						} else {
							startActivity(new Intent(getActivity(),
									LoginActivity.class));
						}
					}
				});

		// 客户消息
		view.findViewById(R.id.linearLayout_msg).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						if (Util.isLogin(sp)) {
							// Only hides the badge; the count stays in AppContext and is not
							// changed here.
							if (custCount.getVisibility() == View.VISIBLE) {
								custCount.setVisibility(View.GONE);
							}
							startActivity(new Intent(getActivity(),
									CustMsgActivity.class));
						} else {
							startActivity(new Intent(getActivity(),
									LoginActivity.class));
						}
					}
				});

		// 版本信息
		view.findViewById(R.id.linearLayout_version_info).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						startActivity(new Intent(getActivity(),
								VersionInfoActivity.class));
					}
				});

		// 推送
		view.findViewById(R.id.linearLayout_push).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View arg0) {
						// Toggles by reading the stored state, not the icon, so the first tap with
						// no saved key turns push off.
						if (pushsp.getBoolean("jpush", true)) {// 开启状态
							Drawable d = getResources().getDrawable(
									R.drawable.push_off);
							// setCompoundDrawables uses the drawable's bounds as given, so they
							// must be set first; initView uses the WithIntrinsicBounds variant
							// instead.
							d.setBounds(0, 0, d.getMinimumWidth(),
									d.getMinimumHeight());
							tv_push.setCompoundDrawables(d, null, null, null);
							// Stops JPush and saves false, so initView shows the off icon on the
							// next build.
							JPushInterface.stopPush(getActivity()
									.getApplicationContext());
							edit.putBoolean("jpush", false);
							edit.commit();
						} else {// 关闭状态
							Drawable d = getResources().getDrawable(
									R.drawable.slid_push);
							d.setBounds(0, 0, d.getMinimumWidth(),
									d.getMinimumHeight());
							tv_push.setCompoundDrawables(d, null, null, null);
							JPushInterface.resumePush(getActivity()
									.getApplicationContext());
							edit.putBoolean("jpush", true);
							edit.commit();
						}
					}
				});

		view.findViewById(R.id.slid_recommend).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View arg0) {
						startActivity(new Intent(getActivity(),
								RecommendActivity.class));
					}
				});
		view.findViewById(R.id.raiders).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View arg0) {
						startActivity(new Intent(getActivity(),
								RaidersActivity.class));
					}
				});
		
		// 注销
		view.findViewById(R.id.linear_exit).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						if (Util.isLogin(sp)) {
							ToastUtil.showToast(getActivity(),"注销成功");
							// Clears every key in the "user" file that Util.isLogin and
							// setImageView read, which includes the saved avatar URL.
							sp.edit().clear().commit();
							sliding_iv.setImageDrawable(getActivity()
									.getResources().getDrawable(
											R.drawable.head_portrait));

							username.setText("未登录");
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							// LoginActivity gets the "per" flag and is started for a result under
							// request code 200.
							intent.putExtra("flag", "per");
							startActivityForResult(intent, 200);
						} else {
							// Logging out while not logged in changes nothing and only shows a
							// toast.
							ToastUtil.showToast(getActivity(),"您尚未登录");
						}
					}
				});
	}

	/**
	 * The customer badge comes from AppContext in memory, while the try and activity badges come
	 * from pushsp. Each badge is shown with its number when above 0 and hidden otherwise. For
	 * example, "try" = 3 shows "3", and a value of 0 or a missing key hides it.
	 */
	public void ShowCount() {
		if (appContext.getCustCount() > 0) {
			custCount.setVisibility(View.VISIBLE);
			custCount.setText(appContext.getCustCount() + "");
		} else {
			custCount.setVisibility(View.GONE);
		}

		if (pushsp.getInt("try", 0) > 0) {
			tryCount.setVisibility(View.VISIBLE);
			tryCount.setText(pushsp.getInt("try", 0) + "");
		} else {
			tryCount.setVisibility(View.GONE);
		}

		// 我的活动
		if (pushsp.getInt("activity", 0) > 0) {
			activityCount.setVisibility(View.VISIBLE);
			activityCount.setText(pushsp.getInt("activity", 0) + "");
		} else {
			activityCount.setVisibility(View.GONE);
		}
	}

	private void setImageView() {
		// A missing "face" key gives an empty string, which is still logged and passed to the
		// loader.
		String face = sp.getString("face", "");
		Log.i("face", face);
		// head_img fills all three drawable slots, and the image is loaded through the loader's
		// no-cache call.
		ImageLoaderWrapper.showImageWithDefaultNoCache(face, sliding_iv,R.drawable.head_img, R.drawable.head_img,R.drawable.head_img);
	}
}
