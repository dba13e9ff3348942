/*
 * Static helpers shared across the app: server endpoint constants, input checks that toast the
 * first rule that fails, date formatting, and one-call list fetchers. Each fetcher builds
 * name/value pairs, sends them with AppContentHtttp.getHttpJson to one of the endpoint constants,
 * and passes the JSON to getListJson with the target class. The share popup and the progress
 * dialog live in static fields. setPopwindowShare stores the content in shareinfo, which the
 * popup's button listeners read, and hidePopWindow or the dismiss listener clears the popup so the
 * next call builds a new one. ShowProgress and RemoveProgress share mProgressDialog, so each show
 * needs a matching remove.
 */
package com.zalvivio.utils;

import Decoder.BASE64Encoder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.ab.bitmap.AbImageCache;
import com.ab.util.AbStrUtil;
import com.ab.view.pullview.AbPullListView;
import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.activities.AdvertiseAdlist;
import com.zalvivio.activity.ActivityWinEntity;
import com.zalvivio.activity.EventList;
import com.zalvivio.apply.ApplyListEntity;
import com.zalvivio.more.EventMessage;
import com.zalvivio.share.ShareEntity;
import com.zalvivio.share.WeiXinShareActivity;
import com.zalvivio.tryevaluate.EvaluateEntity;
import com.zalvivio.tryreport.ReportEntity;
import com.zalvivio.trys.TryEntity;
import com.zalvivio.wining.WiningEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Util {
	public static final String eventListUrl = "https://appadmin.tryapp.example/index.php/event/eventlist";
	public static final String awardactivitylist = "https://appadmin.tryapp.example/index.php/event/awardlist";
	public static final String awardlist = "https://appadmin.tryapp.example/index.php/trys/awardlist";
	public static final String tryapplylist = "https://appadmin.tryapp.example/index.php/trys/applylist";
	public static final String moreImageTry = "https://appadmin.tryapp.example/index.php/common/getimagesby";
	public static final String host = "https://appadmin.tryapp.example/index.php/";
	public static final String login = "https://appadmin.tryapp.example/index.php/member/login";
	public static final String trylist = "https://appadmin.tryapp.example/index.php/trys/trylist";
	public static final String tryapply = "https://appadmin.tryapp.example/index.php/trys/tryapply";
	public static final String event = "https://appadmin.tryapp.example/index.php/event/eventapply";
	public static final String addlistUrl = "https://appadmin.tryapp.example/index.php/advertise/adlist";
	public static final String eventinfoUrl = "https://appadmin.tryapp.example/index.php/event/eventinfo";
	/**
	 * Worked out once, when the class loads, from the external storage root plus a subfolder.
	 * Unlike the constants above, it is not final.
	 */
	public static String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/download_test/";
	public static final String trydatail = "https://appadmin.tryapp.example/index.php/trys/tryinfo";
	public static final String Signin = "https://appadmin.tryapp.example/index.php/member/Signin";
	public static final String updatepwd = "https://appadmin.tryapp.example/index.php/member/UpdatePass";
	public static final String register = "https://appadmin.tryapp.example/index.php/member/register";
	public static final String getmbi = "https://appadmin.tryapp.example/index.php/member/GetMB";
	public static final String eventapply = "https://appadmin.tryapp.example/index.php/event/listapply";
	public static final String tryreport = "https://appadmin.tryapp.example/index.php/trys/listtryreport";
	public static final String comment = "https://appadmin.tryapp.example/index.php/trys/listtrycomment";
	public static final String feelback = "https://appadmin.tryapp.example/index.php/client/submitfeed";
	public static final String listcustmsg = "https://appadmin.tryapp.example/index.php/client/listmsg";
	public static final String returnmsg = "https://appadmin.tryapp.example/index.php/client/submitmsg";
	public static final String getversion = "https://appadmin.tryapp.example/index.php/client/getversion";
	public static final String applydel = "https://appadmin.tryapp.example/index.php/event/applydel";
	public static final String tryreportapply = "https://appadmin.tryapp.example/index.php/trys/tryreportapply";
	public static final String updatecomment = "https://appadmin.tryapp.example/index.php/trys/trycomment";
	public static final String getBackPassword = "https://api.tryapp.example/get_password";
	public static final String ValidateToken = "https://appadmin.tryapp.example/index.php/member/ValidateToken";
	public static final String UpdateUser = "https://appadmin.tryapp.example/index.php/member/UpdateUser";
	public static final String share = "https://appadmin.tryapp.example/index.php/common/share";
	public static final String shareModel = "https://appadmin.tryapp.example/index.php/common/gettemplate";
	// 第一页数据
	public static int currentPage = 1;
	public static int pageSize = 10;
	public static int total = Integer.MAX_VALUE;
	public static int tryAward = 3098;
	public static int activityAward = 3099;
	public static String name = "";
	public static int activityFlag = 3027;
	public static int tryFlag = 3028;
	public static int updateTryFlag = 3031;

	/**
	 * Shows a square dialog 60% of the screen wide: flag 0 picks the success image and any other
	 * value the error image. context must be an Activity, because it is cast below to reach the
	 * window manager.
	 */
	public static void showDialog(View v, String s, int flag, Context context) {
		View windov = LayoutInflater.from(context).inflate(R.layout.signin_dialog, null);
		MyDialog dialog = new MyDialog(context, R.style.MyDialogStyle);
		ImageView iv = (ImageView) windov.findViewById(R.id.signin_iv);
		if (flag == 0) {
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.signn_success));
		} else {
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.signin_error));
		}
		TextView tv = (TextView) windov.findViewById(R.id.signin_error);
		tv.setText(s);
		dialog.setContentView(windov);
		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = ((Activity) context).getWindowManager();
		// 获取屏幕宽、高
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// On a 1080-pixel-wide display this gives (int)(1080 * 0.6) = 648, and the next step makes
		// the height 648 too.
		p.width = (int) (d.getWidth() * 0.6);
		// 宽度为屏幕宽度的60%
		p.height = p.width;
		// 高度为宽度大小
		dialogWindow.setAttributes(p);
		dialog.show();
	}

	public static void showAddMbDialog(Context context) {
		ToastHelper.show(context);
	}

	/**
	 * Builds the on-disk path of a cached image from AbImageCache's key for the url and size.
	 * ".jpg" is tested before ".png", so a url containing both gets ".jpg". A url containing
	 * neither returns an empty string.
	 */
	public static String pathString(String url, int width, int height, int type) {

		System.out.println("url----" + url);
		String path = Environment.getExternalStorageDirectory() + "/Download/cache_images/";
		String key = AbImageCache.getCacheKey(url, width, height, type);
		String path1 = "";
		if (url.contains(".jpg")) {
			path1 = path + key + ".jpg";
		} else if (url.contains(".png")) {
			path1 = path + key + ".png";
		}
		return path1;

	}

	/**
	 * 保存bitmap
	 * 
	 * @param path
	 * @param bitName
	 * @param mBitmap
	 */
	public static void saveMyBitmap(String path, String bitName, Bitmap mBitmap) {

		// path and bitName are joined by plain concatenation, so path must end with a separator,
		// e.g. "/dir/" + "a.png".
		File f = new File(path + bitName);

		try {

			// An IOException here is swallowed. Whether writing can go ahead is decided by opening
			// the stream below, which returns early if the file can't be opened.
			f.createNewFile();

		} catch (IOException e) {

		}

		FileOutputStream fOut = null;

		try {

			fOut = new FileOutputStream(f);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;

		}

		// The data is written as PNG whatever extension bitName has. PNG is lossless, so the
		// quality value 100 has no effect.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

		try {

			fOut.flush();

		} catch (IOException e) {
			e.printStackTrace();

		}

		// close is in its own try, so a failed flush is logged and the stream is still closed.
		try {

			fOut.close();

		} catch (IOException e) {
			e.printStackTrace();

		}

	}

	/**
	 * 判断修改信息权限
	 * 
	 * @param context
	 * @param truename
	 * @param qq
	 * @param number
	 * @param address
	 * @param email
	 * @return
	 */
	public static boolean isUpdate(Context context, String truename, String qq, String number, String address,
			String email) {
		// The checks run in order, and only the first failure shows a toast. For example, a blank
		// qq stops before address and email are looked at. true is returned only when every check
		// passes.
		boolean flag = false;
		// One or more characters from the CJK Unified Ideographs range, underscores or ASCII
		// letters; digits and spaces fail.
		String namereg = "^[\u4e00-\u9fa5_a-zA-Z]+$";
		String emailRegex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

		if (isEmpty(truename)) {
			ToastUtil.showToast(context, R.string.true_name_no_null);
		} else if (!truename.matches(namereg)) {
			ToastUtil.showToast(context, R.string.input_cz_us);
		} else if (isEmpty(qq)) {
			ToastUtil.showToast(context, R.string.qq_input_no_null);
		} else if (isEmpty(number)) {
			ToastUtil.showToast(context, R.string.mobile_input_no_null);
		} else if (isEmpty(address)) {
			ToastUtil.showToast(context, R.string.address_input_no_null);
		} else if (!email.matches(emailRegex)) {
			ToastUtil.showToast(context, R.string.email_format);
		} else
			flag = true;
		return flag;
	}

	/**
	 * Returns true for null, "" or text made only of spaces, tabs, CR or LF. For example, " \t"
	 * gives true and " a" gives false. Other whitespace characters count as content.
	 */
	public static boolean isEmpty(String input) {
		boolean result = true;
		if (input == null || "".equals(input))
			return result;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}

		}
		return result;
	}

	/**
	 * 注册信息验证
	 * 
	 * @param userNameText
	 * @param pwdTExt
	 * @param context
	 * @return
	 */
	public static boolean isTrue(String userNameText, String pwdTExt, String emailText, Context context) {
		boolean flag = false;
		// 大写改小写
		String pwdTExtLowerCase = pwdTExt.toLowerCase();
		String emailRegex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

		// This counts bytes in the default charset, not characters. On UTF-8 each CJK character is
		// 3 bytes, so a two-character CJK name (6 bytes) passes and "abc" (3 bytes) fails.
		int nameLen = userNameText.getBytes().length;
		if (nameLen < 4 || nameLen > 12) {
			ToastUtil.showToast(context, R.string.username_format);

		} else if (pwdTExtLowerCase.length() < 4) {
			ToastUtil.showToast(context, R.string.pwd_length);
		} else if (!emailText.matches(emailRegex)) {
			ToastUtil.showToast(context, R.string.email_format);
		} else if (isEmpty(userNameText)) {
			ToastUtil.showToast(context, R.string.username_no_null);
		} else if (isEmpty(emailText)) {
			ToastUtil.showToast(context, R.string.email_no_null);
		} else if (isEmpty(pwdTExt)) {
			ToastUtil.showToast(context, R.string.pwd_no_null);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Returns the MD5 of the input as 32 lowercase hex digits, or "" if the digest can't be
	 * created.
	 */
	public static String MD5(String what) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		char[] charArray = what.toCharArray();

		byte[] byteArray = new byte[charArray.length];
		for (int i = 0; i < charArray.length; i++)
			byteArray[i] = (byte) charArray[i];

		byte[] md5Bytes = md5.digest(byteArray);

		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking turns the signed byte into 0–255, e.g. byte -1 becomes 255, which prints as
			// "ff".
			int val = ((int) md5Bytes[i]) & 0xff;
			// Values below 16 print as a single hex digit, so a leading "0" keeps two digits per
			// byte: 10 becomes "0a".
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	/**
	 * 头像转换
	 * 
	 * @param filePath
	 * @return
	 */
	public static String Bitmap2StrByBase64(String filePath) {
		byte[] data = null;
		// 读取图片字节数组
		try (InputStream in = new FileInputStream(filePath)) {
			data = new byte[in.available()];
			in.read(data);
		} catch (Exception e) {
			return null;
		}
		BASE64Encoder ecoder = new BASE64Encoder();
		return ecoder.encode(data); // 返回Base64编码过的字节数组字符串
	}

	/**
	 * 验证用户登录信息
	 * 
	 * @param userNameText
	 * @param pwdTExt
	 * @param context
	 * @return
	 */
	public static boolean isTrue(String userNameText, String pwdTExt, Context context) {
		boolean flag = false;
		if (isEmpty(userNameText)) {
			ToastUtil.showToast(context, R.string.msg_no_null);
		} else if (isEmpty(pwdTExt)) {
			ToastUtil.showToast(context, R.string.pwd_no_null);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * True when the given preferences hold any entry at all, whatever its key or value.
	 */
	public static boolean isLogin(SharedPreferences sp) {
		if (sp.getAll().size() > 0) {
			return true;
		} else
			return false;
	}

	/**
	 * The single share popup; null means none has been built or the last one was dismissed.
	 */
	private static PopupWindow popupWindow;

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setPopwindowShare(final Context context, View parent, String text, final String path,
			int objectid, int type, final String title, final boolean isTry) {
		// 分享到朋友圈或者好友
		shareinfo = new ShareEntity();
		shareinfo.setText(text);
		shareinfo.setPath(path);
		shareinfo.setObjectid(objectid);
		shareinfo.setType(type);
		if (popupWindow == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.share_gridview, null);
			ImageView sharecancle = (ImageView) view.findViewById(R.id.iv_cancle);
			sharecancle.setOnTouchListener(new View.OnTouchListener() {
				// Remembers the y position from ACTION_DOWN; a later move more than 10 pixels
				// further down hides the popup.
				float y = 0.00f;

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN: {

						y = event.getY();
						break;

					}
					case MotionEvent.ACTION_MOVE: {

						float y2 = event.getY();
						float dy = y2 - y;
						if (dy > 10) {
							hidePopWindow();
						}
						break;
					}

					default:
						break;
					}
					// Returning false leaves the event unconsumed, so the click listener below
					// still gets taps.
					return false;
				}
			});
			sharecancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hidePopWindow();
				}
			});
			popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			// The application object must be an AppContext, or this cast throws.
			final AppContext appContext = (AppContext) context.getApplicationContext();
			popupWindow.setAnimationStyle(R.style.PopupAnimation);// 设置动画
			view.findViewById(R.id.vsins_friends).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WeiXinShareActivity weixin = new WeiXinShareActivity(context);
					weixin.shareWXText(shareinfo.getText(), shareinfo.getPath(), true, title, isTry);
					// 保存微信分享成功后的类型
					appContext.setShareto(1);
					hidePopWindow();
				}
			});
			view.findViewById(R.id.vsins).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WeiXinShareActivity weixin = new WeiXinShareActivity(context);
					weixin.shareWXText(shareinfo.getText(), shareinfo.getPath(), false, title, isTry);
					// 保存微信分享成功后的类型
					appContext.setShareto(2);
					hidePopWindow();
				}
			});
			view.findViewById(R.id.sina).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The SDK is initialised before callBack looks up the platform by name.
					ShareSDK.initSDK(context);
					callBack(appContext.getToken(), SinaWeibo.NAME, shareinfo.getPath(), shareinfo.getText(), context,
							shareinfo.getObjectid(), shareinfo.getType(), 3);
					hidePopWindow();
				}
			});
			// 腾讯微博
			view.findViewById(R.id.tencent).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShareSDK.initSDK(context);
					callBack(appContext.getToken(), TencentWeibo.NAME, shareinfo.getPath(), shareinfo.getText(), context,
							shareinfo.getObjectid(), shareinfo.getType(), 4);
					hidePopWindow();
				}
			});
			popupWindow.setOutsideTouchable(true);
			// On older Android releases a PopupWindow closes on an outside touch only if it has a
			// background, hence the empty BitmapDrawable.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			// Clearing the field on dismiss makes the next setPopwindowShare call inflate and wire
			// a new popup.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					if (popupWindow != null) {
						popupWindow = null;
					}

				}
			});
		}
	}

	/**
	 * The content of the latest share request, read by the popup's button listeners when tapped.
	 */
	public static ShareEntity shareinfo;

	/**
	 * Stores shareto on AppContext, then shares text and imagePath through the named ShareSDK
	 * platform. Every outcome sends the same broadcast action: willShow is true only on
	 * completion. Errors and completion are posted through UIHandler, and errors also show a
	 * toast. A cancel broadcasts straight from the listener's thread.
	 */
	public static void callBack(String token, String name, String path, String text, final Context context,
			int objectid, int type, int shareto) {
		((AppContext) context.getApplicationContext()).setShareto(shareto);
		Platform plat = ShareSDK.getPlatform(context, name);
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {

				UIHandler.sendEmptyMessage(1, new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.setAction("com.example.share.RESULT");
						intent.putExtra("willShow", false);
						context.sendBroadcast(intent);
						return false;
					}
				});

			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> data) {

				UIHandler.sendEmptyMessage(1, new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						Intent intent = new Intent();
						intent.setAction("com.example.share.RESULT");
						intent.putExtra("willShow", true);
						context.sendBroadcast(intent);
						return false;
					}
				});

			}

			@Override
			public void onCancel(Platform platform, int action) {
				Intent intent = new Intent();
				intent.setAction("com.example.share.RESULT");
				intent.putExtra("willShow", false);
				context.sendBroadcast(intent);
			}
		});
		Platform.ShareParams shareParams = new Platform.ShareParams();
		shareParams.text = text;
		shareParams.imagePath = path;
		plat.share(shareParams);
	}

	/**
	 * 取消分享框
	 * 
	 * @return
	 */
	public static boolean hidePopWindow() {
		boolean share = false;
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				share = true;
				popupWindow.dismiss();
				// dismiss already triggers the listener that nulls the field; setting it again
				// here has the same result.
				popupWindow = null;
			} else
				return share;

		} else
			return share;
		return share;

	}

	/**
	 * Shared by ShowProgress and RemoveProgress; it keeps the Context it was first built with
	 * until RemoveProgress clears it.
	 */
	public static ProgressDialog mProgressDialog;

	public static void ShowProgress(String pdMessage, Context context) {

		// A non-empty message replaces the stored one, and that text stays for later calls that
		// pass an empty message.
		if (!AbStrUtil.isEmpty(pdMessage)) {
			mProgressMessage = pdMessage;
		}

		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}

		mProgressDialog.setMessage(mProgressMessage);
		mProgressDialog.show();
	}

	public static void RemoveProgress() {

		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}

	/**
	 * Default text, shown until a non-empty message is passed to ShowProgress.
	 */
	private static String mProgressMessage = "请稍候...";

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public static String getDataString() {
		Calendar cd = Calendar.getInstance();
		cd.setTimeInMillis(System.currentTimeMillis());
		int year = cd.get(Calendar.YEAR);
		int month = cd.get(Calendar.MONTH) + 1;
		int days = cd.get(Calendar.DAY_OF_MONTH);
		String date = year + "-" + month + "-" + days + " " + "15:00:00";
		return date;
	}

	/**
	 * Returns null when the text can't be parsed as yyyy-MM-dd. parse reads from the start of the
	 * string, so a trailing time part is ignored.
	 */
	public static Date getData(String dateString) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date data = null;
		try {
			data = format.parse(dateString);
		} catch (Exception e) {

		}
		return data;
	}

	/**
	 * Input longer than 10 characters is treated as "yyyy-MM-dd HH:mm:ss", parsed and reformatted
	 * to yyyy-MM-dd. Shorter input is split as it is. Either way the month and day parts are
	 * joined as month 月 day 日, keeping any zero padding.
	 */
	public static String getDataToString(String dateString) {
		String date = null;
		if (dateString.length() > 10) {
			String[] parts = toString(getDateToDate(dateString)).split("-");
			date = parts[1] + "月" + parts[2] + "日";
		} else {
			String[] parts = dateString.split("-");
			date = parts[1] + "月" + parts[2] + "日";
		}
		return date;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss". On failure it prints the exception and returns null.
	 */
	public static Date getDateToDate(String datastr) {

		Date date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置格式
			date = sdf.parse(datastr);

		} catch (Exception ex) {

			System.out.println("日期转换错误" + ex);

		}

		return date;
	}

	/**
	 * 获取时间格式
	 * 
	 * @param _date
	 * @return
	 */
	public static String toString(Date _date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.applyPattern("yyyy-MM-dd");
		return sdf.format(_date);
	}

	/**
	 * Returns the default display's width in pixels, read from the activity's window manager.
	 */
	public static int WindowUtil(Activity context) {

		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 窗口的宽度
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}

	/**
	 * Turns on both pull-to-refresh and load-more, and gives the header and footer the same
	 * circular progress drawable.
	 */
	public static void setPullToRefresh(AbPullListView listview, Context context) {
		listview.setPullLoadEnable(true);
		// 设置可以刷新
		listview.setPullRefreshEnable(true);
		// 设置进度条的样式
		listview.getHeaderView().setHeaderProgressBarDrawable(
				context.getResources().getDrawable(R.drawable.progress_circular));
		listview.getFooterView().setFooterProgressBarDrawable(
				context.getResources().getDrawable(R.drawable.progress_circular));
	}

	/**
	 * 我参与的活动
	 * 
	 * @param eventId
	 * @param currentPage
	 * @param pageSize
	 * @param context
	 * @return
	 */
	public static EventMessage getMsg(int eventId, int currentPage, int pageSize, Context context) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventid", eventId + ""));
		params.add(new BasicNameValuePair("pageindex", currentPage + ""));
		params.add(new BasicNameValuePair("pagesize", pageSize + ""));
		String httpJson = AppContentHtttp.getHttpJson(context, eventapply, params);
		EventMessage lis = AppContentHtttp.getListJson(httpJson, EventMessage.class);
		return lis;
	}

	/**
	 * 广告列表
	 * 
	 * @param currentPage
	 * @param pageSize
	 * @param context
	 * @return
	 */
	public static AdvertiseAdlist getAdverList(int currentPage, int pageSize, Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageindex", currentPage + ""));
		params.add(new BasicNameValuePair("pagesize", pageSize + ""));
		String httpJson = AppContentHtttp.getHttpJson(context, addlistUrl, params);
		AdvertiseAdlist advertiseAdlist = AppContentHtttp.getListJson(httpJson, AdvertiseAdlist.class);
		return advertiseAdlist;
	}

	/**
	 * 活动列表
	 * 
	 * @param context
	 * @param uid
	 * @param status
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public static EventList getEventList(Context context, String uid, int status, int pageIndex, int pageSize) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", uid));
		params.add(new BasicNameValuePair("status", status + ""));
		params.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		params.add(new BasicNameValuePair("pagesize", pageSize + ""));
		String httpJson = AppContentHtttp.getHttpJson(context, eventListUrl, params);
		return AppContentHtttp.getListJson(httpJson, EventList.class);
	}

	/**
	 * 试用列表
	 * 
	 * @param token
	 * @param status
	 * @param pageIndex
	 * @param pagesize
	 * @return
	 */
	public static TryEntity getListTry(Context context, String token, String status, int pageIndex, int pagesize) {
		// status is passed through as a string and the token goes with every request; the other
		// fetchers send numbers through string concatenation.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("status", status));
		params.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		params.add(new BasicNameValuePair("pagesize", pagesize + ""));
		String httpJson = AppContentHtttp.getHttpJson(context, trylist, params);
		TryEntity tryEntity = AppContentHtttp.getListJson(httpJson, TryEntity.class);
		return tryEntity;
	}

	/**
	 * 试用报告
	 * 
	 * @param context
	 * @param tryid
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public static ReportEntity getReportMsg(Context context, int tryid, int pageIndex, int pageSize, String token) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tryid", String.valueOf(tryid)));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("pageindex", String.valueOf(pageIndex)));
		params.add(new BasicNameValuePair("pagesize", pageSize + ""));
		String httpJson = AppContentHtttp.getHttpJson(context, tryreport, params);
		ReportEntity reportEntity = AppContentHtttp.getListJson(httpJson, ReportEntity.class);
		return reportEntity;
	}

	/**
	 * 评价消息
	 * 
	 * @param context
	 * @param tryid
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public static EvaluateEntity getEvaluate(Context context, int tryid, int pageIndex, int pageSize) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tryid", tryid + ""));
		params.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		params.add(new BasicNameValuePair("pagesize", pageSize + ""));
		String httpJson = AppContentHtttp.getHttpJson(context, comment, params);
		EvaluateEntity entity = AppContentHtttp.getListJson(httpJson, EvaluateEntity.class);
		return entity;
	}

	/**
	 * 评奖公示
	 * 
	 * @param context
	 * @param pageIndex
	 * @param status
	 * @param tryid
	 * @return
	 */
	public static WiningEntity awardList(Context context, int pageIndex, int status, int tryid) {
		// No page size is sent here, so the server chooses the page length.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tryid", tryid + ""));
		params.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		params.add(new BasicNameValuePair("status", status + ""));
		String httpJson = AppContentHtttp.getHttpJson(context, awardlist, params);
		WiningEntity winIngEntity = AppContentHtttp.getListJson(httpJson, WiningEntity.class);
		return winIngEntity;
	}

	public static ActivityWinEntity awardActivityList(Context context, int pageIndex, String status, int tryid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The tryid argument is sent under the key "eventid".
		params.add(new BasicNameValuePair("eventid", tryid + ""));
		params.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		params.add(new BasicNameValuePair("status", status));
		String httpJson = AppContentHtttp.getHttpJson(context, awardactivitylist, params);
		ActivityWinEntity winIngEntity = AppContentHtttp.getListJson(httpJson, ActivityWinEntity.class);
		return winIngEntity;
	}

	public static ApplyListEntity getApplyList(Context context, int pageIndex, int tryid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the try id and page index are sent.
		params.add(new BasicNameValuePair("tryid", tryid + ""));
		params.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		String httpJson = AppContentHtttp.getHttpJson(context, tryapplylist, params);
		ApplyListEntity listEntity = AppContentHtttp.getListJson(httpJson, ApplyListEntity.class);
		return listEntity;
	}

	/**
	 * 判断用户是否处于连网状态
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	// 定义Dialog内容
	public static class MyDialog extends Dialog {
		public MyDialog(Context context, int theme) {
			super(context, theme);
		}

		/**
		 * Another name for setContentView.
		 */
		public void setView(View view) {
			setContentView(view);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
	}

	/**
	 * An instance field, used only through a Util instance. getDrawable opens the URL and reads it
	 * on whatever thread calls it, returns null if that fails, and otherwise sets the bounds to
	 * the image's own size.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			URL url;
			try {
				url = new URL(source);
				drawable = Drawable.createFromStream(url.openStream(), "");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};

}
