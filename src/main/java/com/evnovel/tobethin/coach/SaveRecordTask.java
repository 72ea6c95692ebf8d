/*
 * Submits the form values in the shared prefCache to AdvisorApi in the background, behind a
 * progress dialog. On success, the current coach screen is finished and a new one opens on the
 * email page. On failure, a network error message is shown and the user stays on the form.
 */
package com.evnovel.tobethin.coach;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evnovel.tobethin.records.AdvisorApi;
import com.evnovel.yd.R;

class SaveRecordTask extends AsyncTask<Void, Void, Boolean> {
	final BaseCoachFragment fragment;

	SaveRecordTask(BaseCoachFragment f) { 
		super();
		fragment = f;
	}

	protected Boolean runSave(Void[] p) {
		return AdvisorApi.submitAssignment(fragment.getActivity(), BaseCoachFragment.prefCache);
	}

	protected void handleSaveResult(Boolean res) {
		fragment.progressDialog.dismiss();
		if (res) {
			fragment.getActivity().finish();
			fragment.startActivity(fragment.intentFor(CoachPage.TYPE_EMAIL));
		} else {
			fragment.showMessage(fragment.getString(R.string.network_err));
		}
	}

	protected Boolean doInBackground(Void[] p) {
		return this.runSave(p);
	}

	protected void onPostExecute(Boolean result) {
		this.handleSaveResult(result);
	}

	protected void onPreExecute() {
		fragment.progressDialog = ProgressDialog.show(fragment.getActivity(),
				fragment.getString(R.string.loading),
				fragment.getString(R.string.please_wait));
	}
}
