/*
 * Sends the request to end the coach relationship in the background and shows a progress dialog,
 * stored on the fragment, in the meantime. On success, the current page is replaced by the
 * starting CoachFragment in the same container. On failure, a network error message is shown.
 */
package com.evnovel.tobethin.coach;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentTransaction;

import com.evnovel.tobethin.records.AdvisorApi;
import com.evnovel.yd.R;

class RelieveTask extends AsyncTask<Void, Void, Boolean> {
	final BaseCoachFragment fragment;

	RelieveTask(BaseCoachFragment f) {
		super();
		fragment = f;
	}

	protected Boolean runRelieve(Void[] p) {
		return AdvisorApi.requestRelieve(fragment.getActivity());
	}

	protected void handleRelieveResult(Boolean res) {
		// onPreExecute runs before this, so the dialog has already been set.
		fragment.progressDialog.dismiss();
		if (res) {
			FragmentTransaction t = fragment.getFragmentManager().beginTransaction();
			t.remove(fragment);
			t.add(R.id.fragment_container, new CoachFragment());
			t.commit();
		} else {
			fragment.showMessage(fragment.getString(R.string.network_err));
		}
	}

	protected Boolean doInBackground(Void[] p) {
		return this.runRelieve(p);
	}

	protected void onPostExecute(Boolean result) {
		this.handleRelieveResult(result);
	}

	protected void onPreExecute() {
		fragment.progressDialog = ProgressDialog.show(fragment.getActivity(),
				fragment.getString(R.string.loading),
				fragment.getString(R.string.please_wait));
	}
}
