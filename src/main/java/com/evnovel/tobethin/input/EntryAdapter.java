/*
 * List adapter that renders one row per key of either the number or the size resource arrays, as
 * chosen by setNumberMode. Each row looks up the Measurement for its key in the active day list,
 * then in the fragment's pendingRecords, and creates a placeholder there if none exists. A row's
 * min, max, default and step come from a comma-separated boundary string. BMI and
 * resting-metabolism rows are recomputed from the weight record and personal preferences each time
 * they are drawn. Every value button gets an EntryTag and the fragment as its click listener, and
 * the up and down buttons point at that value button.
 */
package com.evnovel.tobethin.input;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovel.tobethin.NumberRounder;
import com.evnovel.tobethin.records.Measurement;
import com.evnovel.tobethin.records.MetricStore;
import com.evnovel.yd.R;

import java.util.Iterator;
import java.util.List;

class EntryAdapter extends BaseAdapter {
    String[] titles;
    String[] subtitles;
    String[] units;
    String[] keys;
    String[] boundaries;
    TypedArray drawables;
    List records;
    final BodyFragment fragment;
    Context context;
    String[] numberTitles;
    String[] numberSubtitles;
    String[] numberUnits;
    String[] numberKeys;
    String[] numberBoundaries;
    TypedArray numberDrawables;
    String[] sizeTitles;
    String[] sizeSubtitles;
    String[] sizeUnits;
    String[] sizeKeys;
    String[] sizeBoundaries;
    TypedArray sizeDrawables;

    /**
     * Returns -1 unless a weight record exists that is saved or changed and the stored height is
     * above 0. Height is taken as centimetres, so weight 70 at height 175 gives 70 / 1.75 / 1.75 =
     * 22.86.
     */
    private float computeBmi() {
        float height = Float.parseFloat(fragment.getActivity().getSharedPreferences("per_info.pref",
                Activity.MODE_PRIVATE).getString("height", "0"));
        float bmi = -1;
        Measurement weight = findRecord("weight");
        // without a known height no BMI can be computed
        if (weight != null && height > 0 && (weight.changed || (weight.id != -1))) {
            bmi = weight.value / (height / 100.0f) / (height / 100.0f);
        }
        return bmi;
    }

    /**
     * Searches the active list first, then the pending placeholders, and returns the first match;
     * nothing is found while no mode has set records. Pending records of both kinds are searched,
     * so a number-mode weight placeholder is also found from size mode.
     */
    private Measurement findRecord(String key) {
        if (records != null) {
            for (Iterator it = records.iterator(); it.hasNext();) {
                Measurement record = (Measurement)it.next();
                if (record.key.equals(key)) {
                    return record;
                }
            }
            for (Iterator it = fragment.pendingRecords.iterator(); it.hasNext();) {
                Measurement record = (Measurement)it.next();
                if (record.key.equals(key)) {
                    return record;
                }
            }
        }
        return null;
    }

    /**
     * Returns -1 under the same weight conditions as computeBmi; age and height default to 0 when
     * unset. For weight 70, height 175 and age 30, the male formula gives 959 + 875 - 204 + 66 =
     * 1696, and the other gives 672 + 315 - 141 + 655 = 1501.
     */
    private float computeBmr() {
        SharedPreferences sharedpreferences = fragment.getActivity().getSharedPreferences("per_info.pref",
                Activity.MODE_PRIVATE);
        float bmr = -1.0f;
        float height = Float.parseFloat(sharedpreferences.getString("height", "0"));
        float age = Float.parseFloat(sharedpreferences.getString("age", "0"));
        Measurement weight = findRecord("weight");
        if (weight != null && (weight.changed || (weight.id != -1))) {
            // Any gender value other than male, including an unset one, takes the second formula.
            if (sharedpreferences.getString("gender", "female").equalsIgnoreCase("male")) {
                bmr = weight.value * 13.7f + 5.0f * height - 6.8f * age + 66.0f;
            }  else {
                bmr = weight.value * 9.6f + 1.8f * height - 4.7f * age + 655.0f;
            }
        }
        return bmr;
    }

    /**
     * Only the label follows use_kg_unit, which defaults to kg; no value is converted here.
     */
    private String weightUnitLabel() {
        return fragment.getActivity().getSharedPreferences(
            "data.pref", Activity.MODE_PRIVATE).getBoolean("use_kg_unit", true) ?
                fragment.getString(R.string.kg) : fragment.getString(R.string.lb);
    }

    /**
     * Swaps every per-row array and the record list together, so getCount and getView never mix
     * rows from the two modes; size mode has no unit array because size rows use the fragment's
     * unitLabel.
     */
    public void setNumberMode(boolean numbermode) {
        drawables = numbermode ? numberDrawables : sizeDrawables;
        titles = numbermode ? numberTitles : sizeTitles;
        subtitles = (numbermode ? numberSubtitles : sizeSubtitles);
        units = numbermode ? numberUnits : sizeUnits;
        keys = numbermode ? numberKeys : sizeKeys;
        records = numbermode ? fragment.numberRecords : fragment.sizeRecords;
        boundaries = numbermode ? numberBoundaries : sizeBoundaries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles != null ? titles.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return titles != null ? titles[position] : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A reused row view is fully rebound below, since every field depends on the position.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.body_entry, null);
        }
        ImageView iconView = (ImageView) view.findViewById(R.id.be_icon);
        if (drawables != null) {
            iconView.setImageDrawable(drawables.getDrawable(i));
        }
        TextView titleView = (TextView) view.findViewById(R.id.be_title);
        if (titles != null) {
            titleView.setText(titles[i]);
        }
        TextView subtitleView = (TextView) view.findViewById(R.id.be_subtitle);
        if (subtitles != null) {
            String s = subtitles[i];
            if (s == null || s.length() == 0) {
                // A row without a subtitle takes no space.
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setText(s);
                subtitleView.setVisibility(View.VISIBLE);
            }
        }
        Measurement measurement = findRecord(keys[i]);
        String unit;
        float scale;
        float step;
        if (fragment.numberMode) {
            unit = units[i];
        } else {
            unit = fragment.unitLabel;
        }
        // A units entry of WEIGHT is a marker that is replaced by the kg or lb label.
        if (unit.equals("WEIGHT")) {
            unit = weightUnitLabel();
        }
        if (fragment.numberMode) {
            scale = 1.0f;
        } else {
            scale = fragment.unitScale;
        }
        // Each boundary entry is min,max,default,step; for example, 30,200,60,0.1 gives min 30,
        // max 200, default 60 and step 0.1. Min and max stay in stored units and are scaled only
        // when the picker opens.
        String parts[] = boundaries[i].split(",");
        int min = Integer.parseInt(parts[0]);
        int max = Integer.parseInt(parts[1]);
        int defaultValue = Integer.parseInt(parts[2]);
        step = Float.parseFloat(parts[3]);        // keys[i] is a string, like bmi, "restingMetabolism"...
        SharedPreferences sharedpreferences = fragment.getActivity().getSharedPreferences("per_info.pref", Activity.MODE_PRIVATE);
        // The body-age row defaults to the saved age; an unparsable age keeps the boundary
        // default, and a fractional age is truncated.
        if (keys[i].equals("bodyAge")) {
            String ageText = sharedpreferences.getString("age", null);
            if (ageText != null) {
                try {
                    defaultValue = (int) Float.parseFloat(ageText);
                } catch (Exception exception) {

                }
            }
        }
        // Placeholder for a key with no record: id -1 and changed false mark it as unsaved, and
        // onPause saves it only once it has been edited. Its starting value comes from
        // MetricStore, given the key and the default.
        if (measurement == null) {
            measurement = new Measurement();
            measurement.id = -1;
            measurement.source = fragment.sourceName;
            measurement.key = keys[i];
            measurement.kind = (fragment.numberMode ? Measurement.KIND_NUMBER :
                                                   Measurement.KIND_SIZE);
            measurement.value = MetricStore.getInstance(fragment.getActivity()).lookup(keys[i], defaultValue);
            measurement.changed = false;
            measurement.dayRef = fragment.recordsRef;
            fragment.pendingRecords.add(measurement);
        }
        Button button = (Button) view.findViewById(R.id.be_val);
        // A computed BMI above 0 overwrites the row's value and marks it changed, so it is saved
        // on pause even if never edited.
        if (keys[i].equals("bmi")) {
            float bmi = computeBmi();
            if (bmi > 0.0f) {
                measurement.value = bmi;
                measurement.changed = true;
            }
        }
        // Resting metabolism is computed only while auto_bmr is on, which it is by default.
        if (keys[i].equals("restingMetabolism") && sharedpreferences.getBoolean("auto_bmr", true)) {
            float bmr = computeBmr();
            if (bmr > 0.0f) {
                measurement.value = bmr;
                measurement.changed = true;
            }
        }
        // Same decimal rule as onClick, applied after NumberRounder rounds the displayed value to
        // the step.
        if (step >= 1.0f) {
            button.setText(String.format("%.0f%s", NumberRounder.round(measurement.value * scale, step), unit));
        } else if (step < 0.1d) {
            button.setText(String.format("%.02f%s", NumberRounder.round(measurement.value * scale, step), unit));
        } else {
            button.setText(String.format("%.01f%s", NumberRounder.round(measurement.value * scale, step), unit));
        }
        // The colors are read on each call, so the fragment's click handlers can use them once any
        // row has been drawn.
        fragment.grayColor = fragment.getResources().getColor(R.color.light_gray);
        fragment.valueColor = fragment.getResources().getColor(R.color.bv_value);
        // Gray means the value was never saved and not edited.
        button.setTextColor(measurement.id != -1 || measurement.changed ? fragment.valueColor : fragment.grayColor);
        // The tag captures the scale and unit at draw time, which is why a unit change rebinds the
        // list.
        button.setTag(new EntryTag(this, measurement, min, max, step, unit, scale));
        button.setOnClickListener(fragment);
        ImageButton downButton = (ImageButton) view.findViewById(R.id.be_down);
        // Up and down buttons reach the EntryTag through the value button they carry.
        downButton.setTag(button);
        downButton.setOnClickListener(fragment);
        ImageButton upButton = (ImageButton) view.findViewById(R.id.be_up);
        upButton.setTag(button);
        upButton.setOnClickListener(fragment);
        return view;
    }

    /**
     * Loads both sets of resource arrays once; nothing is shown until setNumberMode picks one,
     * because getCount returns 0 while titles is null.
     */
    public EntryAdapter(BodyFragment bodyFragment, Context context) {
        super();
        fragment = bodyFragment;
        this.context = context;
        Resources resources = context.getResources();
        numberTitles = resources.getStringArray(R.array.number_titles);
        numberSubtitles = resources.getStringArray(R.array.number_subtitles);
        numberUnits = resources.getStringArray(R.array.number_units);
        numberKeys = resources.getStringArray(R.array.number_keys);
        numberBoundaries = resources.getStringArray(R.array.number_boundarys);
        numberDrawables = resources.obtainTypedArray(R.array.number_drawables);
        sizeTitles = resources.getStringArray(R.array.size_titles);
        sizeSubtitles = resources.getStringArray(R.array.size_subtitles);
        sizeUnits = null;
        sizeKeys = resources.getStringArray(R.array.size_keys);
        sizeBoundaries = resources.getStringArray(R.array.size_boundarys);
        sizeDrawables = resources.obtainTypedArray(R.array.size_drawables);
    }
}
