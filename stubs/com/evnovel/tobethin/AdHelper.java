// Stand-in for the app's bridge to its ad network, which is not rebuilt: it shows no ad and only
// logs the request, so the menus that call it can run.
package com.evnovel.tobethin;

import android.app.Activity;
import android.util.Log;

public class AdHelper {
	public static void showAd(Activity activity) {
		Log.d("AdHelper", "ad requested by " + activity.getClass().getSimpleName());
	}

	public static void showMore(Activity activity) {
		Log.d("AdHelper", "more apps requested by " + activity.getClass().getSimpleName());
	}
}
