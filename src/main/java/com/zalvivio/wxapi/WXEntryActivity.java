/*
 * Receives the result of a share through the SDK. onCreate builds an IWXAPI and hands it the
 * launching intent, and the SDK reports back through this handler's onResp. onResp shows a toast
 * for the result code, sends a broadcast only for code 0, and finishes the activity whatever the
 * code.
 */
package com.zalvivio.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	// 微信应用的 appId
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, APP_ID, false);
		wxApi.handleIntent(this.getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case 0:
			Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
			//通知分享成功
			Intent intent=new Intent();
			intent.setAction("com.example.share.RESULT");
			intent.putExtra("willShow", true);
			// Receivers registered for the com.example.share.RESULT action get willShow set to
			// true; no other branch sends this broadcast.
			sendBroadcast(intent);
			break;
		case -4:
			Toast.makeText(this, "认证失败", Toast.LENGTH_LONG).show();
			break;
		case -2:
			Toast.makeText(this, "您已取消分享", Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
			break;
		}

		finish();
	}
}
