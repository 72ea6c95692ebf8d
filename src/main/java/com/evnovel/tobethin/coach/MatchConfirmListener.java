package com.evnovel.tobethin.coach;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class MatchConfirmListener implements DialogInterface.OnClickListener {
	final MatchCoachTask task;
	MatchConfirmListener(MatchCoachTask param) {
		task=param;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// commit() writes synchronously, so advisorId is saved to "per_info.pref" before the
		// activity finishes.
		task.fragment.getActivity().getSharedPreferences("per_info.pref", Context.MODE_PRIVATE).edit().putString("advisorId", task.fragment.coachId).commit();
		
		//open the coach match page
		Intent intent=new Intent(task.fragment.getActivity(), CoachActivity.class);
		intent.putExtra(CoachActivity.intentTypeExtra, CoachPage.TYPE_COACH_MATCH.ordinal());
		task.fragment.getActivity().finish();
		task.fragment.startActivity(intent);
	}

}
