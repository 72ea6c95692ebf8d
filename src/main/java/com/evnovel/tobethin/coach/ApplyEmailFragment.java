/*
 * Shows the email step with no bottom buttons. The email field is bound to the cached "email"
 * value, and both inline buttons go to EmailFormListener. There, the modify button returns to the
 * basic page, and the other button validates the email and saves the record again.
 */
package com.evnovel.tobethin.coach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evnovel.yd.R;

public class ApplyEmailFragment extends BaseCoachFragment {
	public ApplyEmailFragment(){
		super();
	}
	public ApplyEmailFragment(Context context){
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
		View root=inflater.inflate(R.layout.coach_apply_email, leftContent, true);
		// The shared button area is hidden because this page acts only through its own two
		// buttons.
		buttonArea.setVisibility(View.GONE);
		
		EditText email=(EditText)root.findViewById(R.id.ccae_email);
		bindField(email, "email");
		
		EmailFormListener clickListener=new EmailFormListener(this, email);
		Button resend=(Button)root.findViewById(R.id.ccae_resent);
		resend.setOnClickListener(clickListener);
		
		Button modifyBasicData=(Button)root.findViewById(R.id.ccae_modify_basic_data);
		modifyBasicData.setOnClickListener(clickListener);
	}
}
