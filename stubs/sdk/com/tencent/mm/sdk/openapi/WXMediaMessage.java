// Stand-in for the old WeChat SDK: a message with a media object and a thumbnail.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public String title;

	public String description;

	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject object) {
	}
}
