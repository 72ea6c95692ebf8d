/*
 * Screen for the day's daily activity measurements: stool count and type, water taken and four
 * score boxes. record() finds each measurement in the day or makes a new one and collects all of
 * them in records. The labels and buttons carry their measurement as a tag for the listener
 * classes, which change the values. onPause stores every changed measurement, adds the new ones to
 * the day and broadcasts once so the upload runs.
 */
package com.evnovel.tobethin.input;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evnovel.tobethin.BaseFragment;
import com.evnovel.tobethin.NumberPickerFragment;
import com.evnovel.tobethin.records.DataTransRecevier;
import com.evnovel.tobethin.records.DayRecord;
import com.evnovel.tobethin.records.Measurement;
import com.evnovel.yd.R;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * The day's daily items: stool count and type, water taken and the four score boxes. Each is an
 * activity measurement of the day; leaving the screen saves the changed ones.
 */
public class InputScreen extends BaseFragment implements View.OnClickListener {
	/**
	 * Three arrays used in parallel by index; the deltas add up to 100.
	 */
	static final String[] scoreKeys = {"scorePlan", "scoreWater", "scoreDiet", "scoreSleep"};
	static final int[] scoreIds = {R.id.dd_score_plan, R.id.dd_score_water, R.id.dd_score_diet, R.id.dd_score_sleep};
	static final int[] scoreDeltas = {40, 20, 20, 20};

	DayRecord day;
	List<Measurement> records;
	Measurement pupuRecord;
	Measurement choiceRecord;
	TextView pupuLabel;
	TextView choiceLabel;
	TextView checkedLabel;
	/**
	 * Sum of the deltas of the ticked boxes; plan and sleep ticked give 60.
	 */
	int checkedCount;
	int selectedValue;
	String[] choices;

	/**
	 * The day's measurement of this key, or a new one (id -1) of the day.
	 */
	private Measurement record(String key) {
		Measurement found = null;
		// Scans the whole list, so if a key occurs twice the last match wins.
		for (Measurement m : day.activityEntries) {
			if (m.key.equals(key))
				found = m;
		}
		// A new measurement is not put into the day here; onPause adds it only if it has changed.
		if (found == null) {
			found = new Measurement();
			found.key = key;
			found.kind = Measurement.activityType;
			found.date = day.dateKey;
			found.dayRef = new WeakReference<DayRecord>(day);
		}
		// Every measurement returned is collected, so onPause checks each of them.
		records.add(found);
		return found;
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.daily_view, container, false);
		day = ((InputActivity) getActivity()).dayRecord;
		records = new LinkedList<Measurement>();

		pupuRecord = record("defecationTimes");
		pupuLabel = (TextView) view.findViewById(R.id.dd_pupu_val);
		// A new measurement shows as 0.
		pupuLabel.setText((int) pupuRecord.value + getString(R.string.times));
		pupuLabel.setTag(pupuRecord);
		PupuCounterClickListener pupuListener = new PupuCounterClickListener(this);
		pupuLabel.setOnClickListener(pupuListener);
		view.findViewById(R.id.dd_pupu_down).setOnClickListener(pupuListener);
		view.findViewById(R.id.dd_pupu_up).setOnClickListener(pupuListener);

		choices = getResources().getStringArray(R.array.defecation_type);
		choiceRecord = record("defecationType");
		choiceLabel = (TextView) view.findViewById(R.id.dd_type_val);
		// The stored value is used as an index into the type names, so it must lie within the
		// array; a new measurement shows the first name.
		choiceLabel.setText(choices[(int) choiceRecord.value]);
		choiceLabel.setOnClickListener(this);

		Measurement water = record("takenWater");
		TextView waterButton = (TextView) view.findViewById(R.id.dd_water_val);
		waterButton.setText(String.format("%d%s", (int) water.value, getString(R.string.ml)));
		waterButton.setTag(water);
		waterButton.setOnClickListener(this);

		checkedCount = 0;
		for (int i = 0; i < scoreKeys.length; i++) {
			Measurement score = record(scoreKeys[i]);
			ImageButton box = (ImageButton) view.findViewById(scoreIds[i]);
			box.setTag(score);
			// Any non-zero value counts as ticked.
			box.setImageResource(score.value == 0 ? R.drawable.checkbox_o : R.drawable.checkbox_i);
			box.setOnClickListener(new CheckboxToggleListener(this, scoreDeltas[i]));
			if (score.value != 0)
				checkedCount += scoreDeltas[i];
		}
		checkedLabel = (TextView) view.findViewById(R.id.dd_score);
		checkedLabel.setText("" + checkedCount);
		return view;
	}

	/**
	 * Opens the picker for the value button v, whose tag is its measurement.
	 */
	final void showValueDialog(int min, int max, float step, String unit, View v) {
		Measurement m = (Measurement) v.getTag();
		// The picker starts at the measurement's current value, and the listener gets the button
		// and measurement to update.
		NumberPickerFragment picker = new NumberPickerFragment(min, max, step, 0, unit, null, null, m.value,
				new ValueSelectedListener(this, v, unit, m));
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.add(R.id.fragment_container, picker, picker.getFragmentTag());
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Uses the picker's tag as the back-stack name, so the picker's popBackStack closes it.
		transaction.addToBackStack(picker.getFragmentTag());
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dd_type_val) {
			new AlertDialog.Builder(getActivity())
					.setTitle(R.string.dd_type)
					.setItems(choices, new ChoiceDialogListener(this, choices))
					.show();
		} else {
			// Every other click comes from the water button: 0 to 5000 ml in steps of 100.
			showValueDialog(0, 5000, 100, getString(R.string.ml), v);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Tracks whether anything was stored, so at most one broadcast goes out.
		boolean saved = false;
		for (Measurement m : records) {
			if (!m.changed)
				continue;
			// id -1 marks a measurement that is not yet in the day list; it is added before it is
			// saved.
			if (m.id == -1)
				day.activityEntries.add(m);
			m.save(getActivity());
			saved = true;
		}
		if (saved)
			getActivity().sendBroadcast(new Intent(DataTransRecevier.ACTION));
	}
}
