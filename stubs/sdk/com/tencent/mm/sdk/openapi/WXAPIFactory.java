// Stand-in for the old WeChat SDK. sendReq plays the WeChat app: it answers at once by starting
// <package>.wxapi.WXEntryActivity with the response in the extras; handleIntent reads it back.
// The answer is "sent" (0) unless setNextErrCode chose another code for the next request.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";

	private static int nextErrCode;

	/** Test hook: the next sendReq is answered with this code (e.g. -2, cancelled), then 0 again. */
	public static synchronized void setNextErrCode(int errCode) {
		nextErrCode = errCode;
	}

	private static synchronized int takeErrCode() {
		int code = nextErrCode;
		nextErrCode = 0;
		return code;
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_ERRCODE, takeErrCode());
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
