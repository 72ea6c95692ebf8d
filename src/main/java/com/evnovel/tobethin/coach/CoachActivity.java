/*
 * Hosts the coach pages and decides which one to show. An intent carrying a page ordinal opens
 * that page directly. Without one, the page follows the stored coach status; when AdvisorApi
 * reports that setup is needed, the status is first refreshed on a worker thread behind a progress
 * dialog. A recreated activity adds no new fragment, and any menu item other than home shows an
 * ad.
 */
package com.evnovel.tobethin.coach;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.evnovel.tobethin.AdHelper;
import com.evnovel.tobethin.BaseFragment;
import com.evnovel.tobethin.records.AdvisorApi;
import com.evnovel.yd.R;

import java.util.HashMap;

public class CoachActivity extends SherlockFragmentActivity {
	public static String intentTypeExtra = "intent_type";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// A recreated activity gets its page back from the saved state.
		if (savedInstanceState != null) return;
		BaseFragment fragment = null;
		
		// -1 means no page was requested. Any other value must be a valid CoachPage ordinal, since
		// values()[typeIndex] throws otherwise.
		int typeIndex = getIntent().getIntExtra(intentTypeExtra, -1);
		if (typeIndex == -1) {
			if (AdvisorApi.needsAdvisorSetup(this)) {
				final ProgressDialog progressDialog = ProgressDialog.show(this,
						getString(R.string.loading),
						getString(R.string.please_wait));
				// The refresh runs off the UI thread. RecordLoadRunnable posts back to dismiss the
				// dialog and call showStatusFragment.
				new Thread(new RecordLoadRunnable(this, progressDialog)).start();
			} else {
				showStatusFragment();
			}
			// Both status paths add their own fragment, so this return skips the direct-page code
			// below.
			return;
		} else {
			CoachPage type = CoachPage.values()[typeIndex];
			switch (type) {
				case TYPE_NONE:
					fragment = new CoachFragment();
					break;
				case TYPE_README:
					fragment = new ReadmeFragment2();
					break;
				case TYPE_MATCH_README:
					fragment = new ReadmeFragment();
					break;
				case TYPE_BASIC:
					fragment = new ApplyBasicFragment(this);
					break;
				case TYPE_COMM:
					fragment = new ApplyCommFragment(this);
					break;
				case TYPE_EMAIL:
					fragment = new ApplyEmailFragment(this);
					break;
				case TYPE_EMAIL_FILLED:
					fragment = new EmailFilledFragment(this);
					break;
				case TYPE_RESULT:
					fragment = new ApplyResultFragment(this);
					break;
				case TYPE_WAIT_COACH:
					fragment = new WaitingFragment(this);
					break;
				case TYPE_COACH_MATCH:
					fragment = new MatchFragment(this);
					break;
				case TYPE_FAIL:
					fragment = new ApplyFailFragment(this);
					break;
			}
		}
		// The fragment is added, with the tag "init", only when the layout has the container.
		if (findViewById(R.id.fragment_container) != null) {
			FragmentTransaction t = getSupportFragmentManager().beginTransaction();
			t.add(R.id.fragment_container, fragment, "init");
			t.commit();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		else
			AdHelper.showAd(this);
		return true;
	}
	
	/**
	 * Maps the stored status to a page: assignRequested opens the email page, appointRequested the
	 * waiting page, formFilled the filled-email page and hasAdvisor the result page. Null,
	 * noAdvisor, relieveRequested or any unknown status opens the starting CoachFragment.
	 */
	final void showStatusFragment() {
		BaseFragment fragment = new CoachFragment();
		String status = AdvisorApi.loadCoachPreferences(this, new HashMap());
		if (status == null || status.equals("noAdvisor")) {
			fragment = new CoachFragment();
		} else if (status.equals("assignRequested")) {
			fragment = new ApplyEmailFragment(this);
		} else if (status.equals("appointRequested")) {
			fragment = new WaitingFragment(this);
		} else if (status.equals("formFilled")) {
			fragment = new EmailFilledFragment(this);
		} else if (status.equals("hasAdvisor")) {
			fragment = new ApplyResultFragment(this);
		} else if (status.equals("relieveRequested")) {
			fragment = new CoachFragment();
		}
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.add(R.id.fragment_container, fragment);
		t.commit();
	}
}
