/*
 * Shares a web page to WeChat. The constructor creates and registers the API handle once.
 * shareWXText then builds the message and adds an optional thumbnail scaled from a local image
 * file. It sends the message either to the timeline or to a single chat.
 */
package com.zalvivio.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * Not an Activity: a helper that shares a web page to WeChat friends or moments. WeChat answers
 * through wxapi.WXEntryActivity.
 */
public class WeiXinShareActivity {

	// 与 WXEntryActivity 相同的 appId
	private static final String APP_ID = "YOUR_WX_APP_ID";

	private static final String TRY_URL = "http://appadmin.tryapp.example/try";

	private static final String EVENT_URL = "http://appadmin.tryapp.example/event";

	/**
	 * Thumbnail width in pixels; the height follows the image's aspect ratio.
	 */
	private static final int THUMB_SIZE = 120;

	private IWXAPI api;

	public WeiXinShareActivity(Context context) {
		// The handle is made once per helper and reused for each share.
		api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		api.registerApp(APP_ID);
	}

	/**
	 * @param timeline true: 朋友圈, false: 好友
	 */
	public void shareWXText(String text, String imagePath, boolean timeline, String title, boolean isTry) {
		// isTry picks the linked page, TRY_URL when true and EVENT_URL otherwise; the text and
		// image only describe that link.
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(isTry ? TRY_URL : EVENT_URL));
		// 朋友圈只显示标题
		msg.title = timeline ? text : title;
		msg.description = text;
		// A null or empty path, or a file BitmapFactory can't decode, leaves the message without
		// thumbnail data.
		Bitmap bmp = imagePath == null || imagePath.length() == 0 ? null : BitmapFactory.decodeFile(imagePath);
		if (bmp != null) {
			// Worked example: a 600 x 400 image becomes 120 x 80 (120 * 400 / 600). Math.max keeps
			// a very wide image, such as 2000 x 10, at height 1 instead of 0.
			Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
					Math.max(1, THUMB_SIZE * bmp.getHeight() / bmp.getWidth()), true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
			msg.thumbData = out.toByteArray();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		// The same timeline flag picks both the title and the scene, so a timeline share always
		// uses text as its title.
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
