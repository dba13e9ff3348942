// Stand-in for the AndBase library: get() runs on the task thread, update() afterwards on the main thread.
package com.ab.task;

public class AbTaskListener {

	public void get() {
	}

	public void update() {
	}
}
