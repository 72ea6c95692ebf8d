/*
 * Shows the page reached after a failed application, naming the advisorId held in the form cache.
 * Its two buttons are handled by FailActionListener: one restarts the form, and the other clears
 * the advisor id and returns to coach matching. It overrides the page title with the waiting
 * string.
 */
package com.evnovel.tobethin.coach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evnovel.yd.R;

public class ApplyFailFragment extends BaseCoachFragment {
	public ApplyFailFragment(){
		super();
	}
	public ApplyFailFragment(Context context){
		super(context);
	}
	@Override
	int getPageType() {
		return 1;
	}

	@Override
	void populateView(LayoutInflater inflater, View parent) {
		ViewGroup leftContent=(ViewGroup)parent.findViewById(R.id.cca_content);
		View buttonArea=parent.findViewById(R.id.cca_btn_area);
		View root=inflater.inflate(R.layout.coach_apply_fail, leftContent, true);
		
		TextView coachName=(TextView)root.findViewById(R.id.cf_coach_name);
		String coachId=(String)prefCache.get("advisorId");
		// A missing advisorId shows as an empty name instead of the text "null".
		coachName.setText((coachId==null) ? "" : coachId);
		
		//listeners
		FailActionListener listener=new FailActionListener(this);
		Button btn=(Button)root.findViewById(R.id.cf_reapply);
		btn.setOnClickListener(listener);
		
		btn=(Button)root.findViewById(R.id.cf_reinput);
		btn.setOnClickListener(listener);
		
		buttonArea.setVisibility(View.GONE);
	}
	
	@Override
	String getTitle() {
		return getString(R.string.cca_waiting);
	}
}
