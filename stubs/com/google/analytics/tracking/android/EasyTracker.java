// Stand-in for the analytics library, which is not served: it records nothing and sends nothing,
// so the activities that report their start and stop can run.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public void activityStart(Activity activity) {
		Log.d("EasyTracker", "start " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.d("EasyTracker", "stop " + activity.getClass().getSimpleName());
	}
}
