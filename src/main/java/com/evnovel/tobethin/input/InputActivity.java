/*
 * Launcher activity that picks one DayRecord, today or the one at the intent's "daily_index", and
 * shares it with its fragments through a public field. On first creation it adds the profile page
 * until the "done" preference is set, otherwise the home page. Its menu leaves for the overview or
 * shows the extra offers.
 */
package com.evnovel.tobethin.input;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.evnovel.tobethin.AdHelper;
import com.evnovel.tobethin.FirstPageFragment;
import com.evnovel.tobethin.HomeFragment;
import com.evnovel.tobethin.overview.OverviewActivity;
import com.evnovel.tobethin.records.DayRecord;
import com.evnovel.yd.R;

import java.util.Date;

/**
 * The launcher. It holds one day, today or the overview's "daily_index", and shows the profile
 * page until the profile is done, then the home page.
 */
public class InputActivity extends SherlockFragmentActivity {
	/**
	 * Fragments reach this day by casting getActivity() to InputActivity.
	 */
	public DayRecord dayRecord;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// -1 means no index was passed, so the activity shows today.
		int index = getIntent().getIntExtra("daily_index", -1);
		dayRecord = index == -1 ? DayRecord.getRecordForDate(this, new Date()) : DayRecord.getRecordAt(index);
		setTitle(dayRecord.dateKey);
		// After recreation the fragment manager restores the existing fragment, so adding another
		// would stack a duplicate.
		if (savedInstanceState == null) {
			boolean done = getSharedPreferences("per_info.pref", MODE_PRIVATE).getBoolean("done", false);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, done ? new HomeFragment() : new FirstPageFragment())
					.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.input_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.input_menu_switch:
			startActivity(new Intent(this, OverviewActivity.class));
			// Finishing makes the overview replace this activity rather than sit above it.
			finish();
			return true;
		case R.id.input_menu_moreover:
			AdHelper.showMore(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
