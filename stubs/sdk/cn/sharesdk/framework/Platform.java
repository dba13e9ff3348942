// Stand-in for ShareSDK 2.x: a Weibo platform whose share() answers like the service, from a worker
// thread: onComplete for a share with text, onError for an empty one.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	public static class ShareParams {
		public String text;
		public String imagePath;
	}

	private PlatformActionListener listener;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(final ShareParams params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (params.text != null && params.text.trim().length() > 0) {
					listener.onComplete(Platform.this, 9, new HashMap<String, Object>());
				} else {
					listener.onError(Platform.this, 9, new IllegalArgumentException("empty share text"));
				}
			}
		}).start();
	}
}
