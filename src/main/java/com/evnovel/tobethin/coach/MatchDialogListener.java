/*
 * Handles OK in the coach id dialog by first hiding the soft keyboard. For a non-empty id, it
 * keeps the id on the fragment for MatchConfirmListener and starts MatchCoachTask with it. An
 * empty id closes the dialog without a lookup.
 */
package com.evnovel.tobethin.coach;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class MatchDialogListener implements DialogInterface.OnClickListener {
	final CoachFragment fragment;
	private final EditText coachIdInput;
	MatchDialogListener(CoachFragment param, EditText input){
		fragment=param;
		coachIdInput=input;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		InputMethodManager inputMgr=(InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(coachIdInput.getWindowToken(), 0);
		if (coachIdInput.getText().toString().length() != 0) {
			fragment.coachId = coachIdInput.getText().toString();
			new MatchCoachTask(fragment).execute(coachIdInput.getText().toString());
		}
	}
}
