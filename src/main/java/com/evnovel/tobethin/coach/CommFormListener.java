/*
 * Handles the contact page buttons. Back replaces the activity with the basic page. The other
 * button needs a phone or line value, then validates and saves all six fields and starts
 * SaveRecordTask for this fragment.
 */
package com.evnovel.tobethin.coach;

import android.view.View;
import android.widget.EditText;

import com.evnovel.yd.R;

class CommFormListener implements View.OnClickListener {
	final ApplyCommFragment fragment;
	private final EditText phone;
	private final EditText line;
	private final EditText skype;
	private final EditText email;
	private final EditText country;
	private final EditText city;
	CommFormListener(ApplyCommFragment param, EditText phone, EditText line, EditText skype,EditText email, EditText country, EditText city){
		fragment=param;
		this.phone=phone;
		this.line=line;
		this.skype=skype;
		this.email=email;
		this.country=country;
		this.city=city;
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.cca_btn_1){
			//back
			fragment.getActivity().finish();
			fragment.startActivity(fragment.intentFor(CoachPage.TYPE_BASIC));
		}else{
			// At least one of phone and line must be non-empty; with both empty an error is shown
			// and nothing is saved. Only email is called with true and a label; the other five
			// fields pass null and false.
			if(phone.length()==0 && line.length()==0){
				fragment.showError(fragment.getString(R.string.ccac_phone_required));
			}else if((fragment.validateAndSave(phone, "mobile", null, false)
					&& fragment.validateAndSave(line, "lineId", null, false)
					&& fragment.validateAndSave(skype, "skypeId", null, false)
					&& fragment.validateAndSave(email, "email", fragment.getString(R.string.ccac_email), true)
					&& fragment.validateAndSave(country, "country", null, false)
					&& fragment.validateAndSave(city, "city", null, false))) {
					new SaveRecordTask(fragment).execute();
			} 
		}
	}

}
