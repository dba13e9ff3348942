/*
 * Polls the server every 60 seconds while the service runs. It fetches the user's customer-service
 * messages newer than the latest stored one, saves them through CustDbService and publishes the
 * number of replies to AppContext. The timer task sets the time window, builds the form
 * parameters, and sends the request only when the network is connected and the user is logged in.
 * onBind returns null, and onDestroy cancels the timer.
 */
package com.zalvivio.custmsg;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.zalvivio.AppContext;
import com.zalvivio.utils.AppContentHtttp;
import com.zalvivio.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CustMsgService extends Service {
	private Timer timer;
	/**
	 * Runs on the Timer's own background thread, so the database and HTTP calls block that thread
	 * rather than the main thread.
	 */
	private TimerTask task = new TimerTask() {
		private AppContext appContext;

		@Override
		public void run() {
			appContext = (AppContext) getApplication();
			SharedPreferences sp = getSharedPreferences("user",
					MODE_PRIVATE);
			int uid = appContext.getUid();
			long time = System.currentTimeMillis();
			Date date = new Date(time);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String endtime = sdf.format(date);
			CustDbService db = new CustDbService(
					CustOpenHelper.getIntance(getApplicationContext()));
			// The window starts at the latest stored datetime, so a message at exactly that time
			// can come back again; the _id check in addMsg keeps it from being stored twice. With
			// nothing stored, a fixed start time is used.
			String lastDate = db.queryDateLast(uid);
			String begintime = "";
			if (Util.isEmpty(lastDate)) {
				begintime = "2014-07-01 00:00:00";
			} else {
				begintime = lastDate;
			}

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uid", uid + ""));
			params.add(new BasicNameValuePair("begintime", begintime));
			params.add(new BasicNameValuePair("endtime", endtime));
			// Only the first page of up to 10 messages is requested per run; any further messages
			// in the window are not fetched in that run.
			params.add(new BasicNameValuePair("pageindex", "1"));
			params.add(new BasicNameValuePair("pagesize", "10"));
			if (Util.isNetworkConnected(getApplicationContext())
					&& Util.isLogin(sp)) {
				CustMsgEntity entity = AppContentHtttp.getListJson(
						AppContentHtttp
								.getHttpJson(
										getApplicationContext(),
										"https://appadmin.transit-app.example/index.php/client/listmsg",
										params), CustMsgEntity.class);
				if ("0".equals(entity.getStatus())) {
					// Counts source 1 messages in this response, including any already stored, and
					// replaces the previous count; for example, 10 items with 3 from source 1 sets
					// 3.
					int count = 0;
					if (entity.getContent().size() > 0) {
						for (int i = 0; i < entity.getContent().size(); i++) {
							db.addMsg(entity.getContent().get(i), uid);
							if (entity.getContent().get(i).getSource() == 1) {
								count++;
							}
						}
					}
					appContext.setCustCount(count);
				} else { // 请求失败
					// Any status other than "0" resets the count to 0.
					appContext.setCustCount(0);
				}

			}
		}
	};

	@Override
	public void onCreate() {
		timer = new Timer();
		// A delay of 0 makes the first poll run at once when the service is created.
		timer.schedule(task, 0, 60000);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

}
