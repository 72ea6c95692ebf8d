/*
 * Body-measurement entry screen that shows a list of either number readings or size readings for
 * one day, backed by EntryAdapter. Rows bind each value button to an EntryTag, and the up, down
 * and value buttons all route back to onClick here. onClick either steps the value in place or
 * opens a NumberPickerFragment, whose NumberValueListener writes the result back. Values are
 * stored in centimetre-based units and multiplied by unitScale only for display. Rows with no
 * saved Measurement get placeholder records in pendingRecords. onPause moves the changed ones into
 * the day lists, saves every changed record and broadcasts DataTransRecevier.ACTION if anything
 * was saved.
 */
package com.evnovel.tobethin.input;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evnovel.tobethin.BaseFragment;
import com.evnovel.tobethin.NumberPickerFragment;
import com.evnovel.tobethin.SwitchView;
import com.evnovel.tobethin.records.DataTransRecevier;
import com.evnovel.tobethin.records.DayRecord;
import com.evnovel.tobethin.records.Measurement;
import com.evnovel.yd.R;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BodyFragment extends BaseFragment implements View.OnClickListener{
    EntryAdapter adapter;
    Button sizeButton;
    Button numberButton;

    ListView entryList;
    
    /**
     * The day's saved size and number lists are taken straight from the DayRecord, so records that
     * onPause appends land in the DayRecord itself.
     */
    List sizeRecords;
    List numberRecords;
    /**
     * Placeholder Measurements (id -1) that the adapter creates for rows with no saved record;
     * findRecord searches this list after the day list, so each key gets at most one placeholder.
     */
    List pendingRecords;
    WeakReference recordsRef;
    String sourceName;
    boolean numberMode;

    SwitchView unitSwitch;
    RelativeLayout unitArea;
    boolean useEngUnit;
    /**
     * Factor from stored centimetres to displayed units: 1.0, or 0.39370078 for inches, so a
     * stored 80 shows as about 31.5.
     */
    float unitScale;
    String unitLabel;
    
    /**
     * Both colors are filled in by EntryAdapter.getView; gray marks a row whose value was never
     * saved or edited.
     */
    int grayColor;
    int valueColor;

    public BodyFragment() {
    }

    public BodyFragment(WeakReference recordsRef) {
    	this.recordsRef = recordsRef;
    	sizeRecords = ((DayRecord)recordsRef.get()).vitalEntries;
    	numberRecords = ((DayRecord)recordsRef.get()).bodyEntries;
    	sourceName = ((DayRecord)recordsRef.get()).source;
    	pendingRecords = new LinkedList();
    	}

    // switches the size values between centimetres and inches
    final void refreshUnit() {
		// Needs createView to have run first, since it uses the switch and the adapter.
		unitScale = (useEngUnit) ? 0.39370078f : 1.0f;
		unitLabel = (useEngUnit) ? getActivity().getString(R.string.inch) : getActivity().getString(R.string.cm);
		unitSwitch.setOpen(useEngUnit);
		// Number rows ignore unitScale, so only the size list needs rebinding.
		if (!numberMode) adapter.notifyDataSetChanged();
    }

	@Override
	public View createView(LayoutInflater inflater,  ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.body_view, container, false);
		sizeButton = (Button)view.findViewById(R.id.bv_size);
		sizeButton.setOnClickListener(this);
		numberButton = (Button)view.findViewById(R.id.bv_number);
		numberButton.setOnClickListener(this);
		unitArea = (RelativeLayout)view.findViewById(R.id.bv_unit_area);
		entryList = (ListView)view.findViewById(R.id.bv_list);
		unitSwitch = (SwitchView)view.findViewById(R.id.bv_unit_switch);
		unitSwitch.setOnValueChangedListener(new UnitSwitchListener(this));
		adapter = new EntryAdapter(this, getActivity());
		entryList.setAdapter(adapter);
		// The adapter must exist before this call, because selectNumberMode hands it the number
		// lists; the screen always opens on number readings.
		selectNumberMode();

		SharedPreferences sp = getActivity().getSharedPreferences("data.pref", Activity.MODE_PRIVATE);
		useEngUnit = sp.getBoolean("use_eng_unit", false);
		// Runs after the preference is read, so the switch and the labels start in the saved unit.
		refreshUnit();
		
		return view;
	}
	
	@Override public void onClick(View v) {
		Button button;
		EntryTag tag;
		int plusOrMinus;
		
		switch (v.getId()) {
		case R.id.be_down:
			plusOrMinus = -1;
			break;
		case R.id.be_val:
			openEditor(v);
			return;
		case R.id.be_up:
			plusOrMinus = 1;
			break;
			
		case R.id.bv_number:
			selectNumberMode();
			return;
		case R.id.bv_size:
			selectSizeMode();
			return;
		default:
			return;
		}
		
		// Up and down buttons carry the row's value button as their tag, and that button carries
		// the EntryTag.
		button = (Button)v.getTag();
		tag = (EntryTag)button.getTag();
		// The step is in displayed units, so it is divided by scale: in inch mode a 0.5 step adds
		// 0.5 / 0.39370078 = 1.27 stored centimetres.
		tag.record.value += (plusOrMinus * tag.step / tag.scale);
		tag.record.changed = true;
		tag.record.dayRef.get().hasEntries = true;
		
		
		// Decimals follow the step: a step of 1 or more shows none, below 0.1 shows two, otherwise
		// one; for example, step 0.5 shows 31.5.
		if (tag.step >= 1.0f) {
			button.setText(String.format("%.0f%s", tag.record.value * tag.scale, tag.unit));
		} else if (tag.step < 0.1f) {
			button.setText(String.format("%.2f%s", tag.record.value * tag.scale, tag.unit));
		} else {
			button.setText(String.format("%.1f%s", tag.record.value * tag.scale, tag.unit));
		}
		button.setTextColor(valueColor);
		
		// Weight feeds the BMI and BMR rows, so the whole list is rebound to recompute them.
		if (tag.record.key.equals("weight"))
			adapter.notifyDataSetChanged();
   }

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		boolean recordsChanged = false;
		
		
		// Placeholders the user changed are moved out of pendingRecords into the day record's lists
		// so the loops below save them. Unchanged placeholders are never saved.
		if (pendingRecords != null)
			for (Iterator i = pendingRecords.iterator(); i.hasNext(); ) {
				Measurement m = (Measurement)i.next();
				if (!m.changed) continue;
				i.remove();
				if (m.kind == Measurement.KIND_NUMBER)
					numberRecords.add(m);
				else
					sizeRecords.add(m);
			}
		
		// Both loops save only changed records; recordsChanged decides whether the broadcast is
		// sent.
		if (numberRecords != null)
			for (Iterator i = numberRecords.iterator(); i.hasNext(); ) {
				Measurement m = (Measurement)i.next();
				if (!m.changed) continue;
				m.save(getActivity());
				recordsChanged = true;
			}
		
		if (sizeRecords != null)
			for (Iterator i = sizeRecords.iterator(); i.hasNext(); ) {
				Measurement m = (Measurement)i.next();
				if (!m.changed) continue;
				m.save(getActivity());
				recordsChanged = true;
			}
		if (recordsChanged)
			getActivity().sendBroadcast(new Intent(DataTransRecevier.ACTION));
	}

	private void openEditor(View v) {

		EntryTag tag = (EntryTag)v.getTag();
		if (tag != null) {
			
			Measurement m = tag.record;
			// Picker bounds are converted to the displayed unit and truncated to int, and the
			// picker starts at the displayed value; NumberValueListener divides the chosen value
			// back by scale.
			NumberPickerFragment fragment = new NumberPickerFragment(
					(int)(tag.min * tag.scale), (int)(tag.max * tag.scale), tag.step, 0.0f, tag.unit, 
					null, null, m.value * tag.scale, 
					new NumberValueListener(this, v, tag, m)
					);
			
			FragmentTransaction trans = getFragmentManager().beginTransaction();
			trans.add(R.id.fragment_container, fragment, fragment.getFragmentTag());
			trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			trans.addToBackStack(fragment.getFragmentTag());
			trans.commit();
		}
	}
	
	private void selectSizeMode() {
		numberMode = false;
		sizeButton.setEnabled(false);
		numberButton.setEnabled(true);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sizeButton.getLayoutParams();
		// Size mode widens the size button (weight 45, against 5 in number mode) and shows the
		// unit switch, which only affects size rows.
		params.weight = 45.0f;
		sizeButton.setLayoutParams(params);
		sizeButton.invalidate();
		unitArea.setVisibility(View.VISIBLE);
		adapter.setNumberMode(false);
	}

	private void selectNumberMode() {
		numberMode = true;
		sizeButton.setEnabled(true);
		numberButton.setEnabled(false);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sizeButton.getLayoutParams();
		params.weight = 5.0f;
		sizeButton.setLayoutParams(params);
		unitArea.setVisibility(View.INVISIBLE);
		adapter.setNumberMode(true);
	}
}
