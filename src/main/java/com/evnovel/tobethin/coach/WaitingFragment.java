/*
 * Shows the page for a user waiting for a coach to answer: the coach's id and name, phone and
 * email from the coach preferences, plus a reapply button and a no-response notice. The button and
 * notice stay hidden until three days after this page was first shown; that time is kept in
 * per_info.pref.
 */
package com.evnovel.tobethin.coach;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evnovel.tobethin.records.AdvisorApi;
import com.evnovel.yd.R;

import java.util.HashMap;
import java.util.Map;

public class WaitingFragment extends BaseCoachFragment {
	
	public WaitingFragment() { super(); }
	
	public WaitingFragment(Context context) {
		super(context);
	}
	
	@Override
	int getPageType() {
		// Index 1 highlights the centre tab.
		return 1;
	}
	
	@Override
	String getTitle() {
		return getString(R.string.cca_waiting); 
	}
	
	@Override
	void populateView(LayoutInflater inflater, View fragmentView) {
		ViewGroup mainArea = (ViewGroup) fragmentView.findViewById(R.id.cca_content);
		View buttonArea = fragmentView.findViewById(R.id.cca_btn_area);
		View waiting = inflater.inflate(R.layout.coach_apply_waiting, mainArea, true);	
		
		Map cMap = new HashMap();
		AdvisorApi.loadCoachPreferences(getActivity(), cMap);
		String id = (String) cMap.get("advisorId");
		String name = (String) cMap.get("coach_name");
		if (name == null)
			name = "";
		TextView coachView = (TextView) waiting.findViewById(R.id.cw_coach_name);
		// The id and name are joined by a tab, and a missing part shows as an empty string.
		coachView.setText((id==null ? "" : id) + "\t" + name);
		
		setTextFromMap((TextView) waiting.findViewById(R.id.cw_phone), cMap, "coach_phone");
		setTextFromMap((TextView) waiting.findViewById(R.id.cw_email), cMap, "coach_mail");		
		
		Button reapply = (Button) waiting.findViewById(R.id.cw_reapply);
		reapply.setOnClickListener(new ReapplyClickListener(this));
		TextView noResView = (TextView) waiting.findViewById(R.id.cw_no_res);
		noResView.setText(getString(R.string.ccae_no_res, name));
		updateReapplyVisibility(reapply, noResView);
		
		buttonArea.setVisibility(View.GONE);
	}
	
	private void updateReapplyVisibility(Button reapply, TextView noResView) {
		SharedPreferences prefs = getActivity().getSharedPreferences("per_info.pref", Context.MODE_PRIVATE);
		// The first visit stores the current time and hides both views. Later visits compare
		// against that stored time, which this class never resets.
		if (prefs.contains("waiting_time")) {
			long last = prefs.getLong("waiting_time", 0);
			// 3 * 24 * 3600 * 1000 is 259,200,000 ms, or three days, which still fits in an int.
			// If the time was stored at T, a visit at T plus two days hides the views and a visit
			// at T plus four days shows them.
			if (System.currentTimeMillis() - last > 3 * 24 * 3600 * 1000) {
				// show
				reapply.setVisibility(View.VISIBLE);
				noResView.setVisibility(View.VISIBLE);
			} else {
				// hide
				reapply.setVisibility(View.GONE);
				noResView.setVisibility(View.GONE);
			}
		} else {
			// hide
			reapply.setVisibility(View.GONE);
			noResView.setVisibility(View.GONE);
			// set waiting time
			prefs.edit().putLong("waiting_time", System.currentTimeMillis()).commit();
		}
	}
}
