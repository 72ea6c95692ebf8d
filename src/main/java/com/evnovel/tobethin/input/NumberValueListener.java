/*
 * Callback from the number picker that writes the picked value back to its row. It relabels the
 * value button, converts the value back to stored units, and marks the Measurement as changed and
 * its day as having entries.
 */
package com.evnovel.tobethin.input;

import android.view.View;
import android.widget.Button;

import com.evnovel.tobethin.ValueCallback;
import com.evnovel.tobethin.records.Measurement;

class NumberValueListener implements ValueCallback {
    final BodyFragment fragment;

    @Override
    public void onValueSet(float value, String label) {
        Button button = (Button) view;
        // value is already scaled to the displayed unit
        if (tag.step >= 1.0F)
            button.setText(String.format("%.0f%s", value, tag.unit));
        else
            button.setText(String.format("%.01f%s", value, tag.unit));
        button.setTextColor(fragment.valueColor);
        // Dividing by scale undoes the display conversion: 12 inches at 0.39370078 stores about
        // 30.48.
        measurement.value = value / tag.scale;
        // mark as dirty (changed)
        measurement.changed = true;
        measurement.dayRef.get().hasEntries = true;
        // A weight change rebinds the list so the BMI and BMR rows refresh.
        if (measurement.key.equals("weight"))
            fragment.adapter.notifyDataSetChanged();
    }

    private final EntryTag tag;
    private final Measurement measurement;
    private final View view;

    NumberValueListener(BodyFragment bodyFragment, View valueView, EntryTag entryTag, Measurement entryMeasurement) {
        this.fragment = bodyFragment;
        view = valueView;
        tag = entryTag;
        measurement = entryMeasurement;
    }
}
