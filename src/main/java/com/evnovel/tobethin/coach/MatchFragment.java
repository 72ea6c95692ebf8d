/*
 * Builds the coach match form, which collects contact and name details. Each field is bound to the
 * shared form cache under the keys MatchFormListener saves. The coach id field is bound under
 * advisorId, the key FailActionListener clears and ReadmeFragment reads. Both bottom buttons go to
 * MatchFormListener, and the title is the waiting string.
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

public class MatchFragment extends BaseCoachFragment {
	public MatchFragment(){
		super();
	}
	public MatchFragment(Context context){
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
		View root=inflater.inflate(R.layout.coach_match, leftContent, true);
		
		EditText coachId=(EditText)root.findViewById(R.id.cm_coachid);
		bindField(coachId, "advisorId");		
		
		EditText email=(EditText)root.findViewById(R.id.cm_email);
		bindField(email, "email");
		// Unlike the contact page, the device id overwrites whatever bindField put in the email
		// field, so this page always opens with the device id as the email.
		email.setText(DeviceInfo.getDeviceId()+"");
		
		EditText firstName=(EditText)root.findViewById(R.id.cm_first_name);
		bindField(firstName, "firstname");
		
		EditText lastName=(EditText)root.findViewById(R.id.cm_last_name);
		bindField(lastName, "lastname");
		
		EditText line=(EditText)root.findViewById(R.id.cm_line);
		bindField(line, "lineId");
		
		EditText phone=(EditText)root.findViewById(R.id.cm_phone);
		bindField(phone, "mobile");
		
		EditText skype=(EditText)root.findViewById(R.id.cm_skype);
		bindField(skype, "skypeId");
		
		MatchFormListener listener=new MatchFormListener(this, line, phone, skype, email, lastName, firstName);
		
		buttonArea.setVisibility(View.VISIBLE);
		ImageButton btn=(ImageButton)buttonArea.findViewById(R.id.cca_btn_1);
		btn.setOnClickListener(listener);
		
		btn=(ImageButton)buttonArea.findViewById(R.id.cca_btn_2);
		btn.setImageResource(R.drawable.btn_ok_45);
		btn.setOnClickListener(listener);
	}
	
	@Override
	String getTitle() {
		return getString(R.string.cca_waiting);
	}
}
