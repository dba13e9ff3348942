// Stand-in for the AndBase library: one worker thread running the items in order.
package com.ab.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;

public class AbTaskQueue {

	private static AbTaskQueue instance;

	private final LinkedBlockingQueue<AbTaskItem> items = new LinkedBlockingQueue<AbTaskItem>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized AbTaskQueue getInstance() {
		if (instance == null) {
			instance = new AbTaskQueue();
		}
		return instance;
	}

	private AbTaskQueue() {
		Thread worker = new Thread("AbTaskQueue") {
			@Override
			public void run() {
				while (true) {
					try {
						runItem(items.take());
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		worker.setDaemon(true);
		worker.start();
	}

	private void runItem(AbTaskItem item) {
		final AbTaskListener listener = item.listener;
		if (listener == null) {
			return;
		}
		try {
			listener.get();
		} catch (RuntimeException e) {
			// keep the single worker alive for the next items
			e.printStackTrace();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.update();
			}
		});
	}

	public void execute(AbTaskItem item) {
		items.offer(item);
	}
}
