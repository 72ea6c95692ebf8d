/*
 * Looks up a coach by the entered id on a background thread and asks the user to confirm the
 * match. lookupCoach returns the advisor's last name, null when the coach is not found, or
 * errorToken when the call throws. handleResult dismisses the fragment's progress dialog and shows
 * either an error dialog or a confirm dialog whose OK goes to MatchConfirmListener.
 */
package com.evnovel.tobethin.coach;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evnovel.tobethin.records.AdvisorApi;
import com.evnovel.yd.R;

class MatchCoachTask extends AsyncTask<String, Void, String> {
	final CoachFragment fragment;
	String errorToken="ERROR";
	MatchCoachTask(CoachFragment parent){
		fragment=parent;
	}
	
	protected String lookupCoach(String... params){
		// params[0] is the id MatchDialogListener passed to execute; only that first argument is
		// read.
		String coachId=params[0];
		String result;
		try {
			result = AdvisorApi.getAdvisorLastname(fragment.getActivity(), coachId);
		} catch (Exception e) {
			// Every exception type is folded into the "ERROR" string, so onPostExecute still runs
			// and shows the network error dialog.
			result=errorToken;
		}
		return result;
	}
	protected void handleResult(String result){
		fragment.progressDialog.dismiss();
				
		if(result==null){
			//coach not found
			new AlertDialog.Builder(fragment.getActivity())
				.setTitle(R.string.err_title)
				.setMessage(fragment.getString(R.string.coach_err))
				.setPositiveButton(R.string.ok, null)
				.show();
		}else if(result.equals(errorToken)){
			//some error
			new AlertDialog.Builder(fragment.getActivity())
				.setTitle(R.string.err_title)
				.setMessage(R.string.network_err)
				.setPositiveButton(R.string.ok, null)
				.show();
		}else{
			//show a confirm dialog
			new AlertDialog.Builder(fragment.getActivity())
				.setTitle(R.string.confirm_coach_title)
				.setMessage(fragment.getString(R.string.confirm_coach_msg, result))
				.setPositiveButton(R.string.ok, new MatchConfirmListener(this))
				.setNegativeButton(R.string.cancel, null)
				.show();
		}
	}
	
	@Override
	protected String doInBackground(String... params) {
		return lookupCoach(params);
	}
	@Override
	protected void onPreExecute() {
		fragment.progressDialog=ProgressDialog.show(fragment.getActivity(), fragment.getString(R.string.loading), fragment.getString(R.string.please_wait));
	}
	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}
}
