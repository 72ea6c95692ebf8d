/*
 * Opens a photo editor for the food entry tapped in a day's food strip by pushing an
 * EditPhotoFragment onto the owner's fragment container.
 */
package com.evnovel.tobethin.overview;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.evnovel.tobethin.EditPhotoFragment;
import com.evnovel.tobethin.records.FoodEntry;
import com.evnovel.yd.R;

class FoodItemClickListener implements AdapterView.OnItemClickListener {

	final OverviewFragment owner;
	
	FoodItemClickListener(OverviewFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Adapter ad = parent.getAdapter();
		FoodEntry entry = (FoodEntry)ad.getItem(position);
		// Positions that yield no entry are ignored.
		if(entry == null)
			return;

		EditPhotoFragment imgEditFragment = new EditPhotoFragment(entry);
		FragmentTransaction transaction = owner.getFragmentManager().beginTransaction();

		// The editor is added on top rather than replacing the overview, and the back-stack entry
		// lets Back remove it and reveal the list again.
		transaction.add(R.id.fragment_container,imgEditFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
