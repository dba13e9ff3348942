// Stand-in for the old WeChat SDK: a web page link.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

	public WXWebpageObject(String url) {
	}
}
