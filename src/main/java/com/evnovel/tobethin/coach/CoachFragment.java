/*
 * Entry page of the coach section with two buttons: apply runs CheckApplyTask, and match opens a
 * numeric input dialog whose OK button goes to MatchDialogListener. It holds state the helpers
 * share: CheckApplyTask and MatchCoachTask set and dismiss progressDialog, and MatchDialogListener
 * writes coachId, which MatchConfirmListener later saves.
 */
package com.evnovel.tobethin.coach;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evnovel.tobethin.BaseFragment;
import com.evnovel.yd.R;

public class CoachFragment extends BaseFragment implements View.OnClickListener {
	ProgressDialog progressDialog;
	String coachId;
	
	/**
	 * Replaces the current activity with a CoachActivity for the readme page, passing the
	 * CoachPage ordinal under intentTypeExtra.
	 */
	final void openReadme(){
		Intent intent=new Intent(getActivity(), CoachActivity.class);
		intent.putExtra(CoachActivity.intentTypeExtra, CoachPage.TYPE_README.ordinal());
		getActivity().finish();
		startActivity(intent);
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root=inflater.inflate(R.layout.coach_view, container, false);
		Button btn=(Button)root.findViewById(R.id.cv_apply_btn);
		btn.setOnClickListener(this);
		
		btn=(Button)root.findViewById(R.id.cv_match_btn);
		btn.setOnClickListener(this);
		return root;
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.cv_match_btn){
			//show input dialog
			EditText coachIdInput=new EditText(getActivity());
			coachIdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			new AlertDialog.Builder(getActivity())
				.setTitle(R.string.cm_title)
				.setView(coachIdInput)
				.setPositiveButton(R.string.ok, new MatchDialogListener(this, coachIdInput))
				.setNegativeButton(R.string.cancel, null)
				.show();
		}else{
			// Any button other than match, which here is the apply button, starts the server
			// check.
			new CheckApplyTask(this).execute();
		}
	}
}
