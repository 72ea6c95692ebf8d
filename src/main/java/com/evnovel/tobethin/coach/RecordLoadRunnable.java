/*
 * Refreshes the coach status on a worker thread, then hands control back to the UI thread, where
 * DismissAndShowRunnable changes the dialog and the fragment.
 */
package com.evnovel.tobethin.coach;

import android.app.ProgressDialog;

import com.evnovel.tobethin.records.AdvisorApi;

class RecordLoadRunnable implements Runnable {
	final CoachActivity activity;
	private final ProgressDialog dialog;

	RecordLoadRunnable(CoachActivity actActivity, ProgressDialog d) {
		activity = actActivity;
		dialog = d;
	}

	public void run() {
		AdvisorApi.refreshCoachStatus(activity);
		activity.runOnUiThread(new DismissAndShowRunnable(this, dialog));
	}
}
