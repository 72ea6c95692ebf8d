/*
 * Builds the contact page of the coach application. The phone, line, skype, email, country and
 * city fields are bound to the shared form cache, and three of them get a default when empty. Both
 * bottom buttons go to CommFormListener, which either returns to the basic page or saves the
 * record.
 */
package com.evnovel.tobethin.coach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evnovel.tobethin.records.DeviceInfo;
import com.evnovel.yd.R;

public class ApplyCommFragment extends BaseCoachFragment {
	public ApplyCommFragment(){
		super();
	}
	public ApplyCommFragment(Context context){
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
		View root=inflater.inflate(R.layout.coach_apply_comm, leftContent, true);
		EditText phone=(EditText)root.findViewById(R.id.ccac_phone);
		bindField(phone, "mobile");
		
		EditText line=(EditText)root.findViewById(R.id.ccac_line);
		bindField(line, "lineId");
		
		EditText skype=(EditText)root.findViewById(R.id.ccac_skype);
		bindField(skype, "skypeId");
		
		// The device id (the account's email) fills the field only when bindField left it empty,
		// so a cached email is kept. A null id becomes the text "null" through string
		// concatenation.
		EditText email=(EditText)root.findViewById(R.id.store_color);
		bindField(email, "email");
		if(email.getText().toString().length()==0){
			email.setText(DeviceInfo.getDeviceId()+"");
		}
		
		// Country and city follow the same pattern as email: a bound value wins, and only an empty
		// field takes the default string resource.
		EditText country=(EditText)root.findViewById(R.id.ccac_country);
		bindField(country, "country");
		if(country.getText().toString().length()==0){
			country.setText(R.string.ccac_country_def);
		}
		
		EditText city=(EditText)root.findViewById(R.id.ccac_city);
		bindField(city, "city");
		if(city.getText().toString().length()==0){
			city.setText(R.string.ccac_city_def);
		}
		
		buttonArea.setVisibility(View.VISIBLE);
		CommFormListener l=new CommFormListener(this, phone, line, skype, email, country, city);
		ImageButton btn=(ImageButton)buttonArea.findViewById(R.id.cca_btn_1);
		btn.setOnClickListener(l);
		
		btn=(ImageButton)buttonArea.findViewById(R.id.cca_btn_2);
		// The right-hand button gets the ok image here, where the basic page uses the next image,
		// because this is the page whose listener submits.
		btn.setImageResource(R.drawable.btn_ok_45);
		btn.setOnClickListener(l);
	}
}
