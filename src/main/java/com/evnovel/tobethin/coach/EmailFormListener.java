/*
 * Handles the email page's two buttons. Modify replaces the activity with the basic page, and the
 * other button saves the email under "email" and runs SaveRecordTask only if validateAndSave
 * accepts it.
 */
package com.evnovel.tobethin.coach;

import android.view.View;
import android.widget.EditText;

import com.evnovel.yd.R;

class EmailFormListener implements View.OnClickListener {
	final ApplyEmailFragment fragment;
	private final EditText emailField;
	
	EmailFormListener(ApplyEmailFragment f, EditText input){
		fragment=f;
		emailField=input;
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.ccae_modify_basic_data){
			fragment.getActivity().finish();
			fragment.startActivity(fragment.intentFor(CoachPage.TYPE_BASIC));
		}else{
			if(fragment.validateAndSave(emailField, "email", fragment.getString(R.string.ccac_email), true)){
				new SaveRecordTask(fragment).execute();
			}
		}
	}

}
