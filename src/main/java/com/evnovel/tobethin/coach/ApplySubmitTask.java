/*
 * Submits the cached application form on a background thread and routes the user by outcome. A
 * progress dialog is shown in onPreExecute, AdvisorApi.submitAppointment runs in doInBackground,
 * and handleResult dismisses the dialog on the UI thread. Success opens the waiting page, a
 * network error only shows a toast and leaves the user on the same page, and any other failure
 * opens the fail page.
 */
package com.evnovel.tobethin.coach;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evnovel.tobethin.records.AdvisorApi;
import com.evnovel.yd.R;

class ApplySubmitTask extends AsyncTask<Void, Void, Integer> {
	final ReadmeFragment fragment;
	final int resultOk=0;
	final int resultNetworkError=1;
	final int resultFailed=2;
	ApplySubmitTask(ReadmeFragment parent){
		fragment=parent;
	}
	
	protected Integer submitApply(Void... params){
		// One-element array used as an out parameter; when the call returns false, error[0] picks
		// the code: true gives resultFailed (2), false gives resultNetworkError (1).
		boolean[] error={false};
		boolean b=AdvisorApi.submitAppointment(fragment.getActivity(), fragment.formData, error);
		if(b){
			return resultOk;
		}else{
			return error[0] ? resultFailed : resultNetworkError;
		}
	}
	
	protected void handleResult(Integer result){
		fragment.progressDialog.dismiss();
		Intent intent;
		if(result==resultOk){
			//success
			intent=new Intent(fragment.getActivity(), CoachActivity.class);
			intent.putExtra(CoachActivity.intentTypeExtra, CoachPage.TYPE_WAIT_COACH.ordinal());
			
			//clear the stored waiting time
			fragment.getActivity().getSharedPreferences("per_info.pref", Context.MODE_PRIVATE).edit().remove("waiting_time").commit();
			
			fragment.getActivity().finish();
			fragment.startActivity(intent);
		}else if(result==resultNetworkError){
			Toast.makeText(fragment.getActivity(), fragment.getString(R.string.network_err), Toast.LENGTH_LONG).show();
		}else{
			//fail
			intent=new Intent(fragment.getActivity(), CoachActivity.class);
			intent.putExtra(CoachActivity.intentTypeExtra, CoachPage.TYPE_FAIL.ordinal());
			fragment.getActivity().finish();
			fragment.startActivity(intent);
		}
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		return submitApply(params);
	}
	@Override
	protected void onPreExecute() {
		fragment.progressDialog=ProgressDialog.show(fragment.getActivity(), fragment.getString(R.string.loading), fragment.getString(R.string.please_wait));
	}
	@Override
	protected void onPostExecute(Integer result) {
		handleResult(result);
	}
}
