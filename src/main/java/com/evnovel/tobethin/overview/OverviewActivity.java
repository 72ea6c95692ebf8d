/*
 * Hosts the overview screen: it places an OverviewFragment in the container on first creation and
 * provides the action bar menu. The menu closes the screen on Up, shows more content, or switches
 * to the daily input screen. On each resume it asks the fragment's adapter to redraw, so edits
 * made on the input screen appear. Start and stop are reported to EasyTracker.
 */
package com.evnovel.tobethin.overview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.evnovel.tobethin.AdHelper;
import com.evnovel.tobethin.input.InputActivity;
import com.evnovel.yd.R;

public class OverviewActivity extends SherlockFragmentActivity {
	final String tag = "MainActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The overview fragment is added only on a first creation (a recreated activity gets its
		// fragment back) and when the layout has fragment_container, under the tag the fragment
		// reports itself.
		if (savedInstanceState == null && findViewById(R.id.fragment_container) != null) {
			OverviewFragment fragment = new OverviewFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// onResume finds the fragment by OverviewFragment's simple class name, so the tag
			// given here must equal that name for the refresh to happen.
			transaction.add(R.id.fragment_container, fragment, fragment.getFragmentTag());
			transaction.commit();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.input_menu, menu);
		
		MenuItem switchItem = menu.findItem(R.id.input_menu_switch);
		// The switch item may be absent from the inflated menu, so it is configured only when
		// found.
		if(switchItem != null){
			switchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			switchItem.setTitle(getString(R.string.daily_title));
		}
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
			this.finish();
			break;
		case R.id.input_menu_moreover:
			AdHelper.showMore(this);
			break;
		// The input screen is started and this activity finished, so the two screens replace each
		// other instead of stacking.
		case R.id.input_menu_switch:{
			Intent intent = new Intent(this, InputActivity.class);
			startActivity(intent);
			finish();
			}
			break;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The instanceof check also guards against another fragment holding the same tag. A
		// fragment whose view was never created has no adapter yet and is skipped.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(OverviewFragment.class.getSimpleName());
		if(fragment != null && fragment instanceof OverviewFragment){
			OverviewFragment of = (OverviewFragment)fragment;
			if(of.adapter != null)
				of.adapter.notifyDataSetChanged();
		}
	}
	
    @Override
    protected void onStart() {
        super.onStart();
    	EasyTracker.getInstance().activityStart(this);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	EasyTracker.getInstance().activityStop(this);
    }
}
