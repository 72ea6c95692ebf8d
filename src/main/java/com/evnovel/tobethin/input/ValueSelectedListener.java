/*
 * Receives a value chosen in a value dialog and applies it to a given button and measurement. The
 * button shows the whole-number part plus the unit, while the measurement keeps the full float and
 * is flagged, together with its day, as changed.
 */
package com.evnovel.tobethin.input;

import android.view.View;
import android.widget.Button;

import com.evnovel.tobethin.ValueCallback;
import com.evnovel.tobethin.records.Measurement;

class ValueSelectedListener implements ValueCallback {
	final InputScreen owner;
	private final View button;
	private final String unit;
	private final Measurement measurement;
	
	ValueSelectedListener(InputScreen owner, View button, String unit, Measurement measurement){
		this.owner = owner;
		this.button = button;
		this.unit = unit;
		this.measurement = measurement;
	}
	
	@Override
	public void onValueSet(float value, String displayValue) {
		Button b = (Button) button;
		// Truncating to int affects only the label and selectedValue: 72.6 shows as "72" plus the
		// unit, but 72.6 is stored.
		owner.selectedValue = (int)value;
		b.setText(String.format("%d%s",owner.selectedValue, unit));
		measurement.value = value;
		measurement.changed = true;
		measurement.dayRef.get().hasEntries = true;
	}
}
