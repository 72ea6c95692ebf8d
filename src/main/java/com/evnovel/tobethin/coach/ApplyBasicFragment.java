/*
 * Builds the first page of the coach application form. It inflates the basic-details layout into
 * the shared content area, pre-fills each field from the cached form values and hands both bottom
 * buttons to BasicFormListener. Each bindField key here is the same key BasicFormListener later
 * saves under, so cached answers come back when the page is rebuilt.
 */
package com.evnovel.tobethin.coach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.evnovel.yd.R;

public class ApplyBasicFragment extends BaseCoachFragment {
	public ApplyBasicFragment(){
		super();
	}
	public ApplyBasicFragment(Context context){
		super(context);
	}
	
	@Override
	int getPageType() {
		return 0;
	}

	@Override
	void populateView(LayoutInflater inflater, View parent) {
		ViewGroup leftContent=(ViewGroup)parent.findViewById(R.id.cca_content);
		View buttonArea=parent.findViewById(R.id.cca_btn_area);
		
		View root=inflater.inflate(R.layout.coach_apply_basic, leftContent, true);
		EditText firstName=(EditText)root.findViewById(R.id.ccab_first_name);
		bindField(firstName, "firstname");
		
		EditText lastName=(EditText)root.findViewById(R.id.ccab_last_name);
		bindField(lastName, "lastname");
		
		RadioGroup gender=(RadioGroup)root.findViewById(R.id.ccab_gender);
		// Gender is a RadioGroup rather than an EditText, so it is restored by hand. Any cached
		// value other than "male" checks the female button, and with no cached value neither
		// button is checked.
		if(prefCache.containsKey("gender")){
			gender.check(prefCache.get("gender").equals("male") ? R.id.ccab_male : R.id.ccab_female);
		}
		
		EditText birthday=(EditText)root.findViewById(R.id.ccab_birthday);
		bindField(birthday, "birthday");
		
		EditText height=(EditText)root.findViewById(R.id.ccab_tall);
		bindField(height, "height");
		
		EditText weight=(EditText)root.findViewById(R.id.ccab_weight);
		bindField(weight, "weight");
		
		buttonArea.setVisibility(View.VISIBLE);		
		// Both bottom buttons share one listener, which tells them apart by view id.
		BasicFormListener listener=new BasicFormListener(this, firstName, lastName, birthday, height, weight, gender);
		
		ImageButton btn=(ImageButton)buttonArea.findViewById(R.id.cca_btn_1);
		btn.setOnClickListener(listener);
		
		btn=(ImageButton)buttonArea.findViewById(R.id.cca_btn_2);
		btn.setImageResource(R.drawable.btn_next_45);
		btn.setOnClickListener(listener);
	}
}
