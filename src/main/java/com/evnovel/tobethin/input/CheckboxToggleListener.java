/*
 * Handles taps on image checkboxes. Each tap flips the Measurement stored in the button's tag
 * between 0 and 1, swaps the icon, marks the measurement changed, and adjusts the owner's running
 * checked total.
 */
package com.evnovel.tobethin.input;

import android.view.View;
import android.widget.ImageButton;

import com.evnovel.tobethin.records.Measurement;
import com.evnovel.yd.R;

class CheckboxToggleListener implements View.OnClickListener {
	final InputScreen owner;
	private final int delta;
	
	CheckboxToggleListener(InputScreen owner, int delta){
		this.owner = owner;
		this.delta = delta;
	}
	
	@Override
	public void onClick(View v) {
		ImageButton button = (ImageButton)v;
		Measurement r = (Measurement)v.getTag();
		
		r.value = (r.value == 0)? 1 : 0;
		button.setImageResource((r.value == 0)? R.drawable.checkbox_o : R.drawable.checkbox_i);
		r.changed = true;
		// Delta weights the total: checking adds delta and unchecking subtracts it, so with delta
		// 2 a check adds 2 and the following uncheck removes 2.
		owner.checkedCount += delta*((r.value == 0)? -1 : 1);
		owner.checkedLabel.setText(""+owner.checkedCount);
	}
}
