/*
 * Handles the coach match page buttons. Back replaces the activity with the TYPE_NONE page. The
 * other button needs a line or phone value, validates and saves six fields in the shared cache,
 * then opens the match readme page, where ReadmeFragment submits what was saved.
 */
package com.evnovel.tobethin.coach;

import android.view.View;
import android.widget.EditText;

import com.evnovel.yd.R;

class MatchFormListener implements View.OnClickListener {
	final MatchFragment fragment;
	private final EditText line;
	private final EditText phone;
	private final EditText skype;
	private final EditText email;
	private final EditText lastName;
	private final EditText firstName;
	
	MatchFormListener(MatchFragment fragment,EditText line, EditText phone, EditText skype,EditText email, EditText lastName, EditText firstName){
		this.fragment=fragment;
		this.line=line;
		this.phone=phone;
		this.skype=skype;
		this.email=email;
		this.lastName=lastName;
		this.firstName=firstName;
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.cca_btn_1){
			//back
			fragment.getActivity().finish();
			fragment.startActivity(fragment.intentFor(CoachPage.TYPE_NONE));
		}else{
			// With both line and phone empty an error is shown. Otherwise the && chain stops at
			// the first field that fails, leaving the rest unsaved and the page open.
			if(line.length()==0 && phone.length()==0){
				fragment.showError(fragment.getString(R.string.ccac_phone_required));
			}else if(fragment.validateAndSave(phone, "mobile", null, false)
					&& fragment.validateAndSave(line, "lineId", null, false)
					&& fragment.validateAndSave(skype, "skypeId", null, false)
					&& fragment.validateAndSave(email, "email", fragment.getString(R.string.ccac_email), true)
					&& fragment.validateAndSave(lastName, "lastname", fragment.getString(R.string.ccab_last_name), true)
					&& fragment.validateAndSave(firstName, "firstname", fragment.getString(R.string.ccab_first_name), true)) {
				//open readme of coach match
				fragment.getActivity().finish();
				fragment.startActivity(fragment.intentFor(CoachPage.TYPE_MATCH_README));
			}
		}
	}

}
