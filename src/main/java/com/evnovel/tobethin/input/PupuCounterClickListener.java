/*
 * Handles the up, down and value views of the defecation counter on the input screen, changing the
 * owner's record by one per tap and refreshing its label.
 */
package com.evnovel.tobethin.input;

import android.view.View;

import com.evnovel.yd.R;

class PupuCounterClickListener implements View.OnClickListener {
	final InputScreen owner;
	
	PupuCounterClickListener(InputScreen owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		int step = 0;
		switch(v.getId()){
		case R.id.dd_pupu_up:
			step = 1;
			break;
		case R.id.dd_pupu_down:
			step = -1;
			break;
		case R.id.dd_pupu_val:
			// Tapping the value itself opens a picker over 0 to 10 in steps of 1 and returns,
			// leaving the record to the dialog.
			owner.showValueDialog(0,10,1, owner.getString(R.string.times), v);
			return;
		default:
			return;
		}
		owner.pupuRecord.value += step;
		// Decrementing stops at zero; the buttons set no upper limit.
		if(owner.pupuRecord.value < 0){
			owner.pupuRecord.value = 0;
		}
		owner.pupuLabel.setText((int)owner.pupuRecord.value+owner.getString(R.string.times));
		owner.pupuRecord.dayRef.get().hasEntries = true;
		owner.pupuRecord.changed = true;
	}
}
