/*
 * Handles the fail page buttons by choosing the next page and replacing the current activity with
 * it.
 */
package com.evnovel.tobethin.coach;

import android.content.Context;
import android.view.View;

import com.evnovel.yd.R;

class FailActionListener implements View.OnClickListener {
	final ApplyFailFragment fragment;
	FailActionListener(ApplyFailFragment f){
		fragment=f;
	}
	@Override
	public void onClick(View v) {
		CoachPage nextPage;
		if(v.getId()==R.id.cf_reapply){
			//go back to basic
			nextPage=CoachPage.TYPE_BASIC;
		}else{
			//go back to coach match
			nextPage=CoachPage.TYPE_COACH_MATCH;
			//forget the entered coach id
			BaseCoachFragment.prefCache.remove("advisorId");
			// The id is removed both from the in-memory cache and from per_info.pref, where
			// MatchConfirmListener stored it, so the match page starts without it.
			fragment.getActivity().getSharedPreferences("per_info.pref", Context.MODE_PRIVATE).edit().remove("advisorId").commit();
		}
		fragment.getActivity().finish();
		fragment.startActivity(fragment.intentFor(nextPage));
	}

}
