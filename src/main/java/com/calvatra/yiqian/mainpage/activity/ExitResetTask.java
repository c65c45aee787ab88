/*
 * Timer job that clears the static MainTabActivity.exitPressed flag when the timer fires, closing
 * the double-Back exit window.
 */
package com.calvatra.yiqian.mainpage.activity;

import java.util.TimerTask;

/**
 * Two seconds after the first Back the next Back no longer leaves the app.
 */
class ExitResetTask extends TimerTask {

	private final MainTabActivity activity;

	ExitResetTask(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Runs on the java.util.Timer thread, not the UI thread.
		MainTabActivity.exitPressed = false;
	}
}
