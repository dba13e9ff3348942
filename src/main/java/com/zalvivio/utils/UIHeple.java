/*
 * Static helpers that each start a new background thread, do one blocking request or local
 * database query, and report the outcome by posting a Message to the caller's Handler. Most of
 * them build a list of form name/value pairs and pass it with an endpoint to
 * AppContentHtttp.getHttpJson. They parse the reply into an entity with getListJson and pick a
 * success or a failure message code, depending on whether the reply's status is "0". The what
 * codes are fixed inside each method, except in ValidateToken, which takes them as arguments, so
 * the receiving Handler must switch on the same numbers and read entities or error text from
 * msg.obj. No state is shared between calls; ReturnCustInfo chains into CustInfo so the stored
 * message list is reloaded after a send.
 */
package com.zalvivio.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvivio.VersionEntity;
import com.zalvivio.activities.SigninEntity;
import com.zalvivio.activity.EventList;
import com.zalvivio.custmsg.CustDbService;
import com.zalvivio.custmsg.CustMsgEntity;
import com.zalvivio.custmsg.CustOpenHelper;
import com.zalvivio.entity.ResponseState;
import com.zalvivio.feelback.FeelBackEntity;
import com.zalvivio.joinactivity.ImageReturnEntity;
import com.zalvivio.login.LoginUserEntity;
import com.zalvivio.trydatail.TryDatailEntity;
import com.zalvivio.tryreport.ReportEntity;
import com.zalvivio.trys.MoreImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds no fields. Every method returns at once, and its result arrives later on the thread of the
 * Handler's looper.
 */
public class UIHeple {
	
	/**
	 * 活动详情
	 */
	public static void ActivityDatail(final Context context,final String uid,final int eventid,final Handler mHandler){
		// The request runs on its own thread because getHttpJson blocks. Success posts what 3 with
		// the parsed EventList; a non-zero status posts what 4 with no object.
		new Thread(new Runnable() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userid", uid));
				params.add(new BasicNameValuePair("eventid", eventid+""));
				String httpJson = AppContentHtttp.getHttpJson(context, "https://admin.shop.example/index.php/event/eventinfo", params);				
				// If the reply cannot be parsed into an EventList, the listJson is null and no
				// message is posted, so the caller gets no callback at all.
				EventList	listJson = AppContentHtttp.getListJson(httpJson, EventList.class);
				if(listJson !=null){
					// The status is compared as a number here, not as a string, so "0" and "00"
					// both count as success. A non-numeric status throws NumberFormatException on
					// the worker thread and nothing is posted.
					if(Integer.parseInt(listJson.getStatus())==0){
						// obtainMessage ties the pooled Message to mHandler, so sendToTarget needs
						// no separate handler reference.
						Message msg = mHandler.obtainMessage(3);
						msg.obj = listJson;
						msg.sendToTarget();
					}else{
						Message msg = mHandler.obtainMessage(4);
						msg.sendToTarget();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Sends an event application with text and image names. It posts what 7 on status "0" and what
	 * 8 on any other status or an unparseable reply, so the caller cannot tell these two failures
	 * apart.
	 */
	public static void ImageExcuteHttp(final Context context,final int uid,final String eventid,
			final String content,final List<String> imagestrs,final Handler mHandler){
		new Thread(new Runnable() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userid", uid+""));
				params.add(new BasicNameValuePair("eventid", eventid));
				params.add(new BasicNameValuePair("content", content));
				// The images go up as one field. With no images the field is still sent, as an
				// empty string; imagestrs itself must not be null because size() is called on it.
				String list = "";
				if(imagestrs.size()>0){
					StringBuilder sb = new StringBuilder();
					for(int i = 0;i<imagestrs.size();i++){
						// Each name is wrapped in double quotes. For ["a.jpg","b.jpg"] the builder
						// holds "a.jpg","b.jpg", with a trailing comma.
						sb.append("\""+imagestrs.get(i)+"\"");
						sb.append(",");
					}
					list = sb.toString();
					// list is sb.toString(), so sb.length() equals list.length() and this cuts off
					// exactly the one trailing comma.
					list = list.substring(0, sb.length()-1);
				}
				params.add(new BasicNameValuePair("imagestrs", list));
				String httpJson = AppContentHtttp.getHttpJson(context, "https://admin.shop.example/index.php/event/eventapply", params);
				ImageReturnEntity listJson = AppContentHtttp.getListJson(httpJson, ImageReturnEntity.class);
				if(listJson==null||"".equals(listJson)){
					Message msg = mHandler.obtainMessage(8);
					msg.sendToTarget();
				}else{
					if("0".equals(listJson.getStatus())){
						Message msg = mHandler.obtainMessage(7);
						msg.sendToTarget();
					}else{
						Message msg = mHandler.obtainMessage(8);
						msg.sendToTarget();
					}
				}
			}
		}).start();
	}
	
	
	/**
	 * 查询客服访问信息
	 */
	public static void CustInfo(final Handler mHandler,final Context context,final int uid){
		new Thread(new Runnable() {
			public void run() {
				// Each call builds a new CustDbService over the helper returned by
				// CustOpenHelper.getIntance(context).
				CustDbService custDbService = new CustDbService(CustOpenHelper.getIntance(context));
				if(!Util.isEmpty(custDbService.queryDateLast(uid))){
					Message msg = mHandler.obtainMessage(9);
					List<CustMsgEntity.CustMsgInfo> list = custDbService.getCustMsg(uid);
					msg.obj = list;
					msg.sendToTarget();
				}else{
					Message msg = mHandler.obtainMessage(10);
					msg.sendToTarget();
				}
			}
		}).start();
	}
	
	/**
	 * Submits a message and then reloads the local list. uid arrives as a String but is parsed to
	 * int for the database, so a non-numeric uid throws NumberFormatException on the worker
	 * thread.
	 */
	public static void ReturnCustInfo(final String uid,final String content,final Context context,final Handler mHandler){
		new Thread(new Runnable() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("uid", uid));
				params.add(new BasicNameValuePair("content", content));
				String httpJson = AppContentHtttp.getHttpJson(context, "https://admin.shop.example/index.php/client/submitmsg", params);
				CustMsgEntity listJson = AppContentHtttp.getListJson(httpJson, CustMsgEntity.class);
				CustDbService custDbService  = new CustDbService(CustOpenHelper.getIntance(context));
				if(listJson!=null){
					if("0".equals(listJson.getStatus())){
						// Only the first element of the returned content is stored. addMsg
						// finishes before CustInfo is called, so the reload thread started next
						// already sees the new row.
						custDbService.addMsg(listJson.getContent().get(0), Integer.parseInt(uid));
					}
					// This runs whenever the reply parsed, even on a non-zero status, so the
					// caller still gets what 9 or 10 for the current stored list. A null reply
					// ends the thread with no message.
					CustInfo(mHandler, context, Integer.parseInt(uid));
				}
			}
		}).start();
	}
	
	/**
	 * Fetches the details of one trial. Status "0" posts what 11 with the whole TryDatailEntity;
	 * any other status posts what 12 with only the server's error message string.
	 */
	public static void getTryDatail(final Context context,final String token,final int tryid,final Handler mHandler){
		new Thread(new Runnable() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", token));
				params.add(new BasicNameValuePair("tryid", tryid+""));
				// Debug log of the requested id under the tag "s".
				Log.d("s", tryid+"");
				String httpJson = AppContentHtttp.getHttpJson(context, "https://admin.shop.example/index.php/trys/tryinfo", params);
				TryDatailEntity listJson= AppContentHtttp.getListJson(httpJson, TryDatailEntity.class);
				if(listJson!=null){
					if("0".equals(listJson.getStatus())){
						Message msg = mHandler.obtainMessage(11);
						msg.obj = listJson;
						msg.sendToTarget();
					}else{
						Message msg = mHandler.obtainMessage(12);
						msg.obj = listJson.getErrmsg();
						msg.sendToTarget();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Uploads a trial report. Success posts what 13 with no object; failure posts what 14 with the
	 * ResponseState so the caller can read the error. A null reply posts nothing.
	 */
	public static void UpdateTryReport(final Context context,final String token,final int tryid,
			final String title,final String content,final List<String> imagestrs,final Handler mHandler){
		new Thread(new Runnable() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", token));;
				params.add(new BasicNameValuePair("tryid", tryid+""));
				params.add(new BasicNameValuePair("content",  content));
				params.add(new BasicNameValuePair("title", title));
				String list ="";
				// Unlike ImageExcuteHttp, the names are joined without quotes: ["a","b"] becomes
				// a,b after the trailing comma is cut. An empty list sends "".
				if(imagestrs.size()>0){
					StringBuilder sb = new StringBuilder();
					for(int i = 0;i<imagestrs.size();i++){
						sb.append(imagestrs.get(i));
						sb.append(",");
					}
					list = sb.toString();
					list =list.substring(0, sb.length()-1);
				}
				// Prints the joined image list to standard output before sending.
				System.out.println(list);
				params.add(new BasicNameValuePair("imagestrs",list));				
				String httpJson = AppContentHtttp.getHttpJson(context, "https://admin.shop.example/index.php/trys/tryreportapply", params);
				ResponseState listJson = AppContentHtttp.getListJson(httpJson, ResponseState.class);		
				if(listJson!=null){
					if("0".equals(listJson.getStatus())){
						Message meg = mHandler.obtainMessage(13);
						meg.sendToTarget();
					}else{
						Message meg = mHandler.obtainMessage(14);
						meg.obj = listJson;
						meg.sendToTarget();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Applies for a trial with age, skin and text. Status "0" posts what 15 with no object; any
	 * other status posts what 16 with the ResponseState. A null reply posts nothing.
	 */
	public static void Apply(final Context context ,final String token, final int tryid,final String content,
			final String age,final String skin ,final Handler mHandler){
		new Thread(new Runnable() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", token));
				params.add(new BasicNameValuePair("tryid", tryid+""));
				params.add(new BasicNameValuePair("content",  content));
				params.add(new BasicNameValuePair("age", age));
				params.add(new BasicNameValuePair("skin", skin));
				// Writes the submitted fields, run together with no separators, to standard
				// output.
				System.out.println(age+skin+content+tryid);
				String httpJson = AppContentHtttp.getHttpJson(context, "https://admin.shop.example/index.php/trys/tryapply", params);
				ResponseState listJson = AppContentHtttp.getListJson(httpJson, ResponseState.class);
				if(listJson!=null){
					if("0".equals(listJson.getStatus())){
						Message msg = mHandler.obtainMessage(15);
						msg.sendToTarget();
					}else{
						Message msg = mHandler.obtainMessage(16);
						msg.obj = listJson;
						msg.sendToTarget();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Needs no Context. getImageURI is given the path and the target file; a non-null Uri is
	 * posted as what 17.
	 */
	public static void DwonImage(final String path,final File file,final Handler mHandler){
		new Thread(new Runnable() {
			public void run() {
				try{
					Uri uriFromFile = AppContentHtttp.getImageURI(path,file);
					// A null Uri or any exception posts nothing. The exception is only printed, so
					// the caller must not wait for a failure message.
					if(uriFromFile!=null){
						Message msg = mHandler.obtainMessage(17);
						msg.obj = uriFromFile;
						msg.sendToTarget();
					}				
				}catch(Exception e){
				e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Registers an account. The gander argument is sent under the key "gender", as a decimal
	 * string.
	 */
	public static void Register(final Context context,final String username,final String email
			,final String password,final int gander,final String ip,final Handler mHandler){
		new Thread(new Runnable() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("username", username));
				params.add(new BasicNameValuePair("email", email));
				params.add(new BasicNameValuePair("password", password));
				params.add(new BasicNameValuePair("gender", gander+""));
				params.add(new BasicNameValuePair("ip", ip));
				// Connectivity is checked on the worker thread after the parameters are built.
				// When offline, what 42 is posted with no object and no request is made.
				if(Util.isNetworkConnected(context)){
					String httpJson = AppContentHtttp.getHttpJson(context, "https://admin.shop.example/index.php/member/register", params);// 发送http请求
					LoginUserEntity userEntity = AppContentHtttp.getListJson(httpJson, LoginUserEntity.class);
					if(userEntity!=null){
						// Success posts what 18 and failure what 19, both carrying the
						// LoginUserEntity, the same codes Login uses, so one handler can serve
						// both screens.
						if("0".equals(userEntity.getStatus())){
							Message msg = mHandler.obtainMessage(18);
							msg.obj = userEntity;
							msg.sendToTarget();
						}else{
							Message msg = mHandler.obtainMessage(19);
							msg.obj = userEntity;
							msg.sendToTarget();
						}
					}
				}else{
					Message msg = mHandler.obtainMessage(42);
					msg.sendToTarget();
				}
			}
		}).start();
	}
	/**
	 * Unlike most methods, the Handler comes before deviceid in the argument list. There is no
	 * connectivity check; a reply that cannot be parsed is reported as what 42 instead of being
	 * dropped.
	 */
	public static void Login(final Context context,final String username,final String password,final Handler mHandler,final String deviceid){
		new Thread(new Runnable() {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("deviceid", deviceid));
			String httpJson = AppContentHtttp.getHttpJson(context, "https://admin.shop.example/index.php/member/login", params);// 发送http请求
			LoginUserEntity userEntity = AppContentHtttp.getListJson(httpJson, LoginUserEntity.class);
			if(userEntity!=null){
				if("0".equals(userEntity.getStatus())){
					Message msg = mHandler.obtainMessage(18);
					msg.obj = userEntity;
					msg.sendToTarget();
				}else{
					//登录失败
					Message msg = mHandler.obtainMessage(19);
					msg.obj = userEntity;
					msg.sendToTarget();
				}
			}else{
				// userEntity is null on this branch, so obj is null, matching the object-less what
				// 42 that Register posts when offline.
				Message msg = mHandler.obtainMessage(42);
				msg.obj = userEntity;
				msg.sendToTarget();
			}
		}
	}).start();
	}
	/**
	 * Changes the password with the old and new values and the token. It reuses what 18 and 19
	 * with a SigninEntity, so the handler must know which request it issued to read obj correctly.
	 */
	public static void UpdatePwd(final Context context,final String oldPwd,final String newPwd,
			final String token,final Handler mHandler){
		new Thread(new Runnable() {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("token", token));
			params.add(new BasicNameValuePair("oldpwd", oldPwd));
			params.add(new BasicNameValuePair("newpwd", newPwd));
			String httpJson = AppContentHtttp.getHttpJson(context, "https://admin.shop.example/index.php/member/UpdatePass"	, params);// 发送http请求
			SigninEntity userEntity = AppContentHtttp.getListJson(httpJson, SigninEntity.class);
			if(userEntity!=null){
				if("0".equals(userEntity.getStatus())){
					Message msg = mHandler.obtainMessage(18);
					msg.obj = userEntity;
					msg.sendToTarget();
				}else{
					Message msg = mHandler.obtainMessage(19);
					msg.obj = userEntity;
					msg.sendToTarget();
				}
			}
		}
	}).start();
	}
	/**
	 * Posts a trial comment. An unparseable reply returns early with no message; otherwise it
	 * posts what 18 or 19 with the SigninEntity.
	 */
	public static void WantEvaluate(final Context context,final String token,final int tryid
			,final String content,final Handler mHandler){
		new Thread(new Runnable() {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("token", token));
			params.add(new BasicNameValuePair("tryid", tryid+""));
			params.add(new BasicNameValuePair("content", content));
			String httpJson = AppContentHtttp.getHttpJson(context, "https://admin.shop.example/index.php/trys/trycomment"	, params);// 发送http请求
			SigninEntity userEntity = AppContentHtttp.getListJson(httpJson, SigninEntity.class);
			if(userEntity==null){
				return;
			}
			if("0".equals(userEntity.getStatus())){
				Message msg = mHandler.obtainMessage(18);
				msg.obj = userEntity;
				msg.sendToTarget();
			}else{
				Message msg = mHandler.obtainMessage(19);
				msg.obj = userEntity;
				msg.sendToTarget();
			}
		}
	}).start();
	}
	
	/**
	 * Generic token check: the caller supplies the endpoint and all three codes. For example,
	 * passing 24, 25, 26 yields 24 with the SigninEntity on status "0", 25 with it on another
	 * status, and 26 with no object when offline.
	 */
	public static void ValidateToken(final Context context,final String token,final Handler mHandler,
			final String url,final int appcontast,final int appcontast_error,final int appcontast_net){
		new Thread(new Runnable() {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("token", token));
			if(Util.isNetworkConnected(context)){
				String httpJson = AppContentHtttp.getHttpJson(context, url, params);// 发送http请求	
				SigninEntity userEntity = AppContentHtttp.getListJson(httpJson, SigninEntity.class);
				// A parse failure while online posts none of the three codes.
				if(userEntity!=null){
					if("0".equals(userEntity.getStatus())){
						Message msg = mHandler.obtainMessage(appcontast);
						msg.obj = userEntity;
						msg.sendToTarget();
					}else{
						Message msg = mHandler.obtainMessage(appcontast_error);
						msg.obj = userEntity;
						msg.sendToTarget();
					}
				}				
			}else{
				Message msg = mHandler.obtainMessage(appcontast_net);
				msg.sendToTarget();
			}
		}
	}).start();
	}
	/**
	 * 更新会员信息post
	 */
	public static void UpdateUser(final Context context,final String token,final String imageStr,final String trueName
			,final String QQ,final String address,final String skin,final String age,final String mobile,final String email,final Handler mHandler){
		// Sends all profile fields, with imageStr passed as given under "imagestrs". Status "0"
		// posts what 22 with the LoginUserEntity; other statuses post what 23 with only the error
		// message string.
		new Thread(new Runnable() {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("token", token));
			params.add(new BasicNameValuePair("imagestrs", imageStr));
			params.add(new BasicNameValuePair("truename", trueName));
			params.add(new BasicNameValuePair("qq", QQ));
			params.add(new BasicNameValuePair("address", address));
			params.add(new BasicNameValuePair("age", age));
			params.add(new BasicNameValuePair("skin", skin));
			params.add(new BasicNameValuePair("mobile", mobile));
			params.add(new BasicNameValuePair("email", email));
			// Prints the image string to standard output before the request.
			System.out.println(imageStr);
			String httpJson = AppContentHtttp.getHttpJson(context, "https://admin.shop.example/index.php/member/UpdateUser"	, params);// 发送http请求
			
			LoginUserEntity userEntity = AppContentHtttp.getListJson(httpJson, LoginUserEntity.class);
			if(userEntity!=null){
				if("0".equals(userEntity.getStatus())){
					Message msg = mHandler.obtainMessage(22);
					msg.obj = userEntity;
					msg.sendToTarget();
				}else{
					Message msg = mHandler.obtainMessage(23);
					msg.obj = userEntity.getErrmsg();
					msg.sendToTarget();
				}
			}
		}
	}).start();
	}
	

	/**
	 * Records a share. The three ints are sent as decimal strings; status "0" posts what 28 and
	 * others what 29, both with the SigninEntity.
	 */
	public static void Share(final Context context,final String token,final int objectid,final int type,final int shareto,final Handler mHandler){
		new Thread(new Runnable() {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("token", token));
			params.add(new BasicNameValuePair("objectid", objectid+""));
			params.add(new BasicNameValuePair("type", type+""));
			params.add(new BasicNameValuePair("shareto", shareto+""));
			String httpJson = AppContentHtttp.getHttpJson(context, "https://admin.shop.example/index.php/common/share"	, params);// 发送http请求	
			SigninEntity userEntity = AppContentHtttp.getListJson(httpJson, SigninEntity.class);
			if(userEntity!=null){
				if("0".equals(userEntity.getStatus())){
					Message msg = mHandler.obtainMessage(28);
					msg.obj = userEntity;
					msg.sendToTarget();
				}else{
					Message msg = mHandler.obtainMessage(29);
					msg.obj = userEntity;
					msg.sendToTarget();
				}
			}
		}
	}).start();
	}
	
	/**
	 * Fetches extra images for an object and image type, with no token. It posts what 30 or 31
	 * with the MoreImageEntity.
	 */
	public static void moreImage(final Context context,final int objectid,final int imgtype,final Handler mHandler){
		new Thread(new Runnable() {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("objectid", objectid+""));
			params.add(new BasicNameValuePair("imgtype", imgtype+""));
			String httpJson = AppContentHtttp.getHttpJson(context, "https://admin.shop.example/index.php/common/getimagesby"	, params);// 发送http请求	
			MoreImageEntity userEntity = AppContentHtttp.getListJson(httpJson, MoreImageEntity.class);
			if(userEntity!=null){
				if("0".equals(userEntity.getStatus())){
					Message msg = mHandler.obtainMessage(30);
					msg.obj = userEntity;
					msg.sendToTarget();
				}else{
					Message msg = mHandler.obtainMessage(31);
					msg.obj = userEntity;
					msg.sendToTarget();
				}
			}
		}
	}).start();
	}
	
	/**
	 * Fetches a share template by type. Status "0" posts what 33 with only getContent(), not the
	 * entity; other statuses post what 34 with no object.
	 */
	public static void ShareModel(final Context context,final int type,final Handler mHandler){
		new Thread(new Runnable() {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", type+""));
			String httpJson = AppContentHtttp.getHttpJson(context, "https://admin.shop.example/index.php/common/gettemplate"	, params);// 发送http请求	
			SigninEntity userEntity = AppContentHtttp.getListJson(httpJson, SigninEntity.class);
			if(userEntity!=null){
				// equals is called on the status value itself, so a parsed reply with no status
				// throws NullPointerException on the worker thread and no message is posted. The
				// same holds in the methods below that use this form.
				if(userEntity.getStatus().equals("0")){
					Message msg = mHandler.obtainMessage(33);
					msg.obj = userEntity.getContent();
					msg.sendToTarget();
				}else{
					//模版数据为空
					Message msg = mHandler.obtainMessage(34);
					msg.sendToTarget();
				}
			}
		}
	}).start();
	}
	
	/**
	 * Deletes an application by its id, with no token. Success posts what 36 with the reply's
	 * content; failure posts what 37 with no object.
	 */
	public static void	deleteMore(final Context context,final int applyid,final Handler mHandler){
		new Thread(new Runnable() {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("applyid", applyid+""));
			String httpJson = AppContentHtttp.getHttpJson(context,"https://admin.shop.example/index.php/event/applydel"	, params);// 发送http请求	
			SigninEntity userEntity = AppContentHtttp.getListJson(httpJson, SigninEntity.class);
			if(userEntity!=null){
				if(userEntity.getStatus().equals("0")){
					Message msg = mHandler.obtainMessage(36);
					msg.obj = userEntity.getContent();
					msg.sendToTarget();
				}else{
					Message msg = mHandler.obtainMessage(37);
					msg.sendToTarget();
				}
			}
		}
	}).start();
	}
	/**
	 * Submits feedback text for a uid. It posts what 38 with the FeelBackEntity content on status
	 * "0", and what 39 with no object otherwise.
	 */
	public static void submitFeelback(final Context context,final int uid,final String content,final Handler mHandler){
		new Thread(new Runnable() {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uid", uid+""));
			params.add(new BasicNameValuePair("content", content));
			String httpJson = AppContentHtttp.getHttpJson(context,"https://admin.shop.example/index.php/client/submitfeed"	, params);// 发送http请求	
			FeelBackEntity userEntity = AppContentHtttp.getListJson(httpJson, FeelBackEntity.class);
			if(userEntity!=null){
				if(userEntity.getStatus().equals("0")){
					Message msg = mHandler.obtainMessage(38);
					msg.obj = userEntity.getContent();
					msg.sendToTarget();
				}else{
					Message msg = mHandler.obtainMessage(39);
					msg.sendToTarget();
				}
			}
		}
	}).start();
	}
	
	/**
	 * Checks for a client version of the given type. Online, it posts what 40 with the
	 * VersionEntity or what 41 with no object. Offline, nothing is posted, unlike Register's what
	 * 42.
	 */
	public static void getVersion(final Context context,final int type,final Handler mHandler){
		new Thread(new Runnable() {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", type+""));
			if(Util.isNetworkConnected(context)){
				String httpJson = AppContentHtttp.getHttpJson(context,"https://admin.shop.example/index.php/client/getversion"	, params);// 发送http请求	
				VersionEntity userEntity = AppContentHtttp.getListJson(httpJson, VersionEntity.class);
				if(userEntity!=null){
					if(userEntity.getStatus().equals("0")){
						Message msg = mHandler.obtainMessage(40);
						msg.obj = userEntity;
						msg.sendToTarget();
					}else{
						Message msg = mHandler.obtainMessage(41);
						msg.sendToTarget();
					}
				}
			}
	
		}
	}).start();
	}
	
	/**
	 * The request itself is built inside Util.getReportMsg, from the trial id, page index, page
	 * size and token. Offline or with a null result, nothing is posted.
	 */
	public static void getMyReport(final Context context,final int tryid,final int pageIndex,final int pageSize,
			final String token,final Handler mHandler){
		new Thread(new Runnable() {
		public void run() {
			if(Util.isNetworkConnected(context)){
				ReportEntity userEntity = Util.getReportMsg(context,tryid,pageIndex,pageSize,token);
				if(userEntity!=null){
					if(userEntity.getStatus().equals("0")){
						Message msg = mHandler.obtainMessage(45);
						// Only the first content element is sent as what 45; an empty content list
						// makes get(0) throw IndexOutOfBoundsException and nothing is posted.
						// Failure posts what 46 with the error message string.
						msg.obj = userEntity.getContent().get(0);
						msg.sendToTarget();
					}else{
						Message msg = mHandler.obtainMessage(46);
						msg.obj = userEntity.getErrmsg();
						msg.sendToTarget();
					}
				}
			}
		}
	}).start();
	}
	/**
	 * Requests a password reset for a username. No status check is done: the parsed ResponseState,
	 * or null if parsing failed, is always posted.
	 */
	public static void forgetPwd(final Context context,final String username,final Handler mHandler){
		new Thread(new Runnable() {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", username));
			String json  = AppContentHtttp.getHttpJson(context, "https://api.shop.example/get_password", params);
			ResponseState object = AppContentHtttp.getListJson(json, ResponseState.class);
			// obtainMessage() with no code leaves what at 0, so the handler must tell success from
			// failure by inspecting obj itself.
			Message msg = mHandler.obtainMessage();
			msg.obj = object;
			msg.sendToTarget();
		}
	}).start();
	}
	
}
