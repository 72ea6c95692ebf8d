/*
 * Shows a fixed email-filled layout in the shared content area and hides the bottom buttons, with
 * no input or listeners of its own.
 */
package com.evnovel.tobethin.coach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovel.yd.R;

public class EmailFilledFragment extends BaseCoachFragment {
	public EmailFilledFragment() {
		super();
	}
	public EmailFilledFragment(Context context) {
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
		// The inflated view is attached straight to leftContent; nothing in it is looked up
		// afterwards.
		inflater.inflate(R.layout.coach_apply_email_filled, leftContent, true);
		buttonArea.setVisibility(View.GONE);
	}
}
