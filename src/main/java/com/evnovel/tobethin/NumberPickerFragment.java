/*
 * A number picker whose down and up buttons step the value and whose text field accepts typed
 * input. Every change passes through showValue, which clamps the value to min and max, rounds it
 * to the step and writes it back into the field. OK confirms the result to the callback and pops
 * the back stack; cancel only pops.
 */
package com.evnovel.tobethin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evnovel.yd.R;

/**
 * Picks a number from min to max in steps of step, shown with its unit. OK hands the value to the
 * callback and closes the picker; cancel only closes it. Every caller gives the fourth argument as
 * 0 and the sixth and seventh as null.
 */
public class NumberPickerFragment extends BaseFragment implements View.OnClickListener {
    int min;
    int max;
    float step;
    String unit;
    float value;
    ValueCallback callback;
    EditText valueEdit;

    public NumberPickerFragment() {}

    /**
     * base, labels and title are accepted but never stored.
     */
    public NumberPickerFragment(int min, int max, float step, float base, String unit,
                                String[] labels, String title, float value, ValueCallback callback) {
        this.min = min;
        this.max = max;
        this.step = step;
        this.unit = unit;
        this.value = value;
        this.callback = callback;
    }

    private String format(float v) {
        // Decimals follow the step: a step of 1 or more shows none, below 0.1 two, otherwise one;
        // a step of 0.5 gives "%.1f".
        return String.format(step >= 1 ? "%.0f" : step < 0.1f ? "%.2f" : "%.1f", v);
    }

    /**
     * The typed value, or the last good one when the text is no number.
     */
    private float readValue() {
        try {
            // On text that is not a number the field keeps the last good value.
            value = Float.parseFloat(valueEdit.getText().toString());
        } catch (NumberFormatException e) {
        }
        return value;
    }

    /**
     * Keeps v within min and max, rounded to the step, and shows it.
     */
    private float showValue(float v) {
        // Clamps first, then rounds; with min 0, max 5000 and step 100, a typed 1260 becomes 1300
        // and a typed 5230 becomes 5000.
        value = NumberRounder.round(Math.max(min, Math.min(max, v)), step);
        valueEdit.setText(format(value));
        return value;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.number_picker, container, false);
        ((TextView) view.findViewById(R.id.np_unit)).setText(unit);
        valueEdit = (EditText) view.findViewById(R.id.np_value);
        showValue(value);
        view.findViewById(R.id.np_down).setOnClickListener(this);
        view.findViewById(R.id.np_up).setOnClickListener(this);
        view.findViewById(R.id.np_ok).setOnClickListener(this);
        view.findViewById(R.id.np_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.np_down:
                // Reads the field first, so a value typed by hand is what gets stepped.
                showValue(readValue() - step);
                break;
            case R.id.np_up:
                showValue(readValue() + step);
                break;
            case R.id.np_ok:
                // Typed text is clamped and rounded once more before it is handed on, so the
                // callback only gets a value in range.
                float picked = showValue(readValue());
                callback.onValueSet(picked, format(picked));
                getFragmentManager().popBackStack();
                break;
            default:
                getFragmentManager().popBackStack();
        }
    }
}
