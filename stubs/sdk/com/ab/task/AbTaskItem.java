// Stand-in for the AndBase library: one job for AbTaskQueue.
package com.ab.task;

public class AbTaskItem {

	AbTaskListener listener;

	public void setListener(AbTaskListener listener) {
		this.listener = listener;
	}
}
