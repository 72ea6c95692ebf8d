/*
 * Runs on the UI thread after the status refresh. It closes the progress dialog, then shows the
 * page chosen from the refreshed status.
 */
package com.evnovel.tobethin.coach;

import android.app.ProgressDialog;

class DismissAndShowRunnable implements Runnable {
	final RecordLoadRunnable loader;
	private final ProgressDialog dialog;

	DismissAndShowRunnable(RecordLoadRunnable parent, ProgressDialog dialog) {
		this.loader = parent;
		this.dialog = dialog;
	}

	public void run() {
		dialog.dismiss();
		loader.activity.showStatusFragment();
	}
}
