/*
 * Shows the page for a user who already has a coach. It fills the coach's name, id, phone and
 * email from the preferences that AdvisorApi loads, wires a call button and a relieve button, and
 * hides the shared button area. Only the Context constructor fills the shared preference cache.
 */
package com.evnovel.tobethin.coach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evnovel.tobethin.records.AdvisorApi;
import com.evnovel.yd.R;

import java.util.HashMap;
import java.util.Map;

public class ApplyResultFragment extends BaseCoachFragment {
	public ApplyResultFragment() { 
		super();
	}
	
	public ApplyResultFragment(Context context) {
		super(context);
	}
	
	@Override
	int getPageType() {
		// Index 2 highlights the right-hand tab in bindTabs.
		return 2;
	}
	
	@Override
	void populateView(LayoutInflater inflater, View fragmentView) {
		ViewGroup mainArea = (ViewGroup) fragmentView.findViewById(R.id.cca_content);
		View buttonArea = fragmentView.findViewById(R.id.cca_btn_area);
		View result = inflater.inflate(R.layout.coach_apply_result, mainArea, true);
		Map cMap = new HashMap();
		AdvisorApi.loadCoachPreferences(getActivity(), cMap);
		
		TextView desc = (TextView) result.findViewById(R.id.ccar_desc);
		String coachName = (String) cMap.get("coach_name");
		// A missing coach name is formatted as an empty string, not as the text "null".
		desc.setText(getString(R.string.ccar_desc, (coachName==null ? "" : coachName)));
		setTextFromMap((TextView) result.findViewById(R.id.ccar_id), cMap, "advisorId");
		setTextFromMap((TextView) result.findViewById(R.id.ccar_phone), cMap, "coach_phone");
		setTextFromMap((TextView) result.findViewById(R.id.ccar_email), cMap, "coach_mail");		
		
		Button linkButton = (Button) result.findViewById(R.id.ccar_link);
		// The listener gets this same map, so the call uses the phone number loaded here.
		linkButton.setOnClickListener(new CallCoachListener(this, cMap));
		
		Button relieveButton = (Button) result.findViewById(R.id.ccar_relieve);
		relieveButton.setOnClickListener(new RelieveClickListener(this));
		
		buttonArea.setVisibility(View.GONE);
	}
}
