/*
 * Reacts to the unit switch by storing the choice in data.pref under use_eng_unit, where
 * BodyFragment.createView reads it, then rescaling the size rows through refreshUnit.
 */
package com.evnovel.tobethin.input;

import android.app.Activity;
import android.content.SharedPreferences;

import com.evnovel.tobethin.SwitchView;
import com.evnovel.tobethin.SwitchListener;

class UnitSwitchListener implements SwitchListener {
	UnitSwitchListener(BodyFragment bodyFragment) {
		fragment = bodyFragment;
	}

	@Override
	public void onValueChanged(SwitchView view, boolean isChecked) {
		fragment.useEngUnit = isChecked;
		SharedPreferences sp = fragment.getActivity().getSharedPreferences("data.pref", Activity.MODE_PRIVATE);
		sp.edit().putBoolean("use_eng_unit", fragment.useEngUnit).commit();
	    fragment.refreshUnit();
	}
	
	final BodyFragment fragment;
}
