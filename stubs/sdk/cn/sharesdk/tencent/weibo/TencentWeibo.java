// Stand-in for ShareSDK 2.x: the Tencent Weibo platform name.
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {

	public static final String NAME = "TencentWeibo";
}
