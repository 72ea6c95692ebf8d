/*
 * Shows the readme for a coach match and submits the application once the user ticks its checkbox.
 * formData refers to the same static map as BaseCoachFragment.prefCache, so ApplySubmitTask sends
 * whatever the form pages saved. The task also uses progressDialog here for its loading dialog.
 * The left button skips submission and opens the waiting page.
 */
package com.evnovel.tobethin.coach;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evnovel.tobethin.BaseFragment;
import com.evnovel.yd.R;

import java.util.Map;

public class ReadmeFragment extends BaseFragment implements View.OnClickListener {
	ProgressDialog progressDialog;
	Map formData=BaseCoachFragment.prefCache;
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root=inflater.inflate(R.layout.coach_readme, container, false);
		TextView title=(TextView)root.findViewById(R.id.ccah_title);
		title.setText(R.string.ccah_match_readme_title);
		
		TextView text=(TextView)root.findViewById(R.id.ccah_desc);
		// The advisorId value is put into the readme text; a missing one becomes the empty string
		// so the text does not show "null".
		String coachFirstName=(String)formData.get("advisorId");
		if(coachFirstName==null){
			coachFirstName="";
		}
		text.setText(getString(R.string.ccah_match_readme, coachFirstName));
		
		Button btn=(Button)root.findViewById(R.id.ccah_btn_1);
		btn.setOnClickListener(this);
		
		btn=(Button)root.findViewById(R.id.ccah_btn_2);
		btn.setOnClickListener(this);
		return root;
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.ccah_btn_2){
			//check user has check the checkbox
			CheckBox cb=(CheckBox)getView().findViewById(R.id.ccah_checkbox);
			if(cb.isChecked()){
				//submit
				new ApplySubmitTask(this).execute();
			}else{
				//let user to check it
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.err_title)
				.setMessage(R.string.err_need_check)
				.setNegativeButton(R.string.ok, null)
				.show();
			}
		}else{
			//left button opens the waiting page
			Intent intent=new Intent(getActivity(), CoachActivity.class);
			intent.putExtra(CoachActivity.intentTypeExtra, CoachPage.TYPE_WAIT_COACH.ordinal());
			getActivity().finish();
			startActivity(intent);
		}
	}
}
