/*
 * Starts a phone call to the coach number in the map given at construction. If the map has no
 * coach_phone key, the click does nothing.
 */
package com.evnovel.tobethin.coach;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Map;

class CallCoachListener implements View.OnClickListener {
	final ApplyResultFragment fragment;
	private final Map coachInfo;

	CallCoachListener(ApplyResultFragment r, Map cMap) {
		fragment = r;
		coachInfo = cMap;
	}

	public void onClick(View v) {
		if (coachInfo.containsKey("coach_phone")) {
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+(String)coachInfo.get("coach_phone")));
			fragment.startActivity(callIntent);
		}
	}
}
