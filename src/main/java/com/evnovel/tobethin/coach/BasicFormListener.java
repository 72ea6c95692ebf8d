/*
 * Handles both bottom buttons of the basic form page. Back pops the fragment back stack. The other
 * button validates and saves the five text fields in order, requires a gender choice, stores
 * gender in the shared cache and replaces the activity with the contact page.
 */
package com.evnovel.tobethin.coach;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.evnovel.yd.R;

class BasicFormListener implements View.OnClickListener {
	final ApplyBasicFragment fragment;
	private final EditText firstName;
	private final EditText lastName;
	private final EditText birthday;
	private final EditText height;
	private final EditText weight;
	private final RadioGroup gender;
	
	BasicFormListener(ApplyBasicFragment parent, EditText firstName, EditText lastName, EditText birthday, EditText height, EditText weight, RadioGroup gender) {
		fragment=parent;
		this.firstName=firstName;
		this.lastName=lastName;
		this.birthday=birthday;
		this.height=height;
		this.weight=weight;
		this.gender=gender;
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.cca_btn_1){
			//back
			fragment.getFragmentManager().popBackStack();
		}else{
			// The && chain stops at the first field whose validateAndSave returns false, so later
			// fields are not saved. getCheckedRadioButtonId returns -1 when nothing is selected,
			// which fails the >0 test and leaves the page as is, with no message from this
			// listener.
			if((fragment.validateAndSave(firstName, "firstname", fragment.getString(R.string.ccab_first_name), true)
					&& fragment.validateAndSave(lastName, "lastname", fragment.getString(R.string.ccab_last_name), true)
					&& fragment.validateAndSave(birthday, "birthday", fragment.getString(R.string.ccab_birthday), true)
					&& fragment.validateAndSave(height, "height", fragment.getString(R.string.ccab_tall), true)
					&& fragment.validateAndSave(weight, "weight", fragment.getString(R.string.ccab_weight), true)) && gender.getCheckedRadioButtonId()>0) {
				BaseCoachFragment.prefCache.put("gender", gender.getCheckedRadioButtonId()==R.id.ccab_male ? "male" : "female");
				
				fragment.getActivity().finish();
				fragment.startActivity(fragment.intentFor(CoachPage.TYPE_COMM));
			}
		}
	}
}
