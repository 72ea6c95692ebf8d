/*
 * Readme screen that opens CoachActivity again on a chosen page. The right button leads to the
 * basic form, but only once the box is ticked; the left button leads back to the coach page.
 */
package com.evnovel.tobethin.coach;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evnovel.tobethin.BaseFragment;
import com.evnovel.yd.R;

/**
 * Readme of the apply flow. The box must be ticked before the right button opens the basic form;
 * the left button goes back to the coach page.
 */
public class ReadmeFragment2 extends BaseFragment implements View.OnClickListener {
	/**
	 * Overrides createView itself, so createContentView is never used here.
	 */
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root=inflater.inflate(R.layout.coach_readme, container, false);
		((TextView)root.findViewById(R.id.ccah_title)).setText(R.string.ccah_readme_title);
		((TextView)root.findViewById(R.id.ccah_desc)).setText(R.string.ccah_readme);
		root.findViewById(R.id.ccah_btn_1).setOnClickListener(this);
		root.findViewById(R.id.ccah_btn_2).setOnClickListener(this);
		return root;
	}
	@Override
	public void onClick(View v) {
		// The left button keeps this value and reopens the coach page.
		CoachPage next=CoachPage.TYPE_NONE;
		if(v.getId()==R.id.ccah_btn_2){
			CheckBox cb=(CheckBox)getView().findViewById(R.id.ccah_checkbox);
			if(!cb.isChecked()){
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.err_title)
				.setMessage(R.string.err_need_check)
				.setNegativeButton(R.string.ok, null)
				.show();
				// Returns before anything closes, so the user stays on the readme after the
				// dialog.
				return;
			}
			next=CoachPage.TYPE_BASIC;
		}
		Intent intent=new Intent(getActivity(), CoachActivity.class);
		// The page goes as its ordinal, so CoachActivity must map it back in the same enum order.
		intent.putExtra(CoachActivity.intentTypeExtra, next.ordinal());
		// The current activity is finished and a fresh CoachActivity takes its place on the chosen
		// page.
		getActivity().finish();
		startActivity(intent);
	}
}
