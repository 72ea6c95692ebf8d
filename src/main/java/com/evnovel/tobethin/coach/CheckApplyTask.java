/*
 * Checks with the server whether the user already has an application before opening the readme
 * page. AdvisorApi.fetchAnnouncement runs in the background, and handleStatus picks among a
 * network error dialog, CoachFragment.openReadme, and a waiting message built from the returned
 * text. The progress dialog is kept on the fragment's progressDialog field between the two phases.
 */
package com.evnovel.tobethin.coach;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evnovel.tobethin.records.AdvisorApi;
import com.evnovel.yd.R;

class CheckApplyTask extends AsyncTask<Void, Void, String> {
	final CoachFragment fragment;
	CheckApplyTask(CoachFragment param){
		fragment=param;
	}
	protected String fetchStatus(Void... params){
		return AdvisorApi.fetchAnnouncement(fragment.getActivity());
	}
	protected void handleStatus(String result){
		super.onPostExecute(result);
		fragment.progressDialog.dismiss();
		
		if(result==null){
			//error
			new AlertDialog.Builder(fragment.getActivity())
				.setTitle(R.string.err_title)
				.setMessage(R.string.network_err)
				.setPositiveButton(R.string.ok, null)
				.show();
		}else if(result.length()==0){
			//not applied, then show readme
			fragment.openReadme();
		}else{
			//already applied, show the "wait" message instead of the readme page
			new AlertDialog.Builder(fragment.getActivity())
				.setTitle(R.string.sorry)
				.setMessage(fragment.getString(R.string.apply_wait_msg, result))
				.setPositiveButton(R.string.ok, null)
				.show();
		}
	}
	@Override
	protected String doInBackground(Void... params) {
		// Runs on the AsyncTask worker thread, so no views are touched here; the dialogs are built
		// in onPostExecute on the UI thread.
		return fetchStatus(params);
	}
	@Override
	protected void onPostExecute(String result) {
		handleStatus(result);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		fragment.progressDialog=ProgressDialog.show(fragment.getActivity(), fragment.getString(R.string.loading), fragment.getString(R.string.please_wait));
	}
}
