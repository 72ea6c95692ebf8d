/*
 * Finishes the current coach screen and opens a new one on the coach match page.
 */
package com.evnovel.tobethin.coach;

import android.view.View;

class ReapplyClickListener implements View.OnClickListener {
	final WaitingFragment fragment;

	ReapplyClickListener(WaitingFragment f) {
		this.fragment = f;
	}

	public void onClick(View v) {
		fragment.getActivity().finish();
		fragment.startActivity(fragment.intentFor(CoachPage.TYPE_COACH_MATCH));
	}
}
