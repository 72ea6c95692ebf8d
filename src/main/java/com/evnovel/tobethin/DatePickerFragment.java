/*
 * Shows a date picker and a 24-hour time picker set from the given date, and on OK merges the two
 * into one Date for the callback. Both buttons pop the back stack, so the caller must add this
 * fragment with addToBackStack.
 */
package com.evnovel.tobethin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.evnovel.yd.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date and a time, starting from the given date. OK hands the pick to the callback and
 * closes the picker; cancel only closes it.
 */
public class DatePickerFragment extends BaseFragment implements View.OnClickListener {
    Date date;
    DatePickedCallback callback;
    DatePicker datePicker;
    TimePicker timePicker;

    /**
     * Leaves date and callback unset; only the two-argument constructor supplies what
     * createContentView and onClick use.
     */
    public DatePickerFragment() {}

    public DatePickerFragment(Date date, DatePickedCallback callback) {
        this.date = date;
        this.callback = callback;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.date_picker, container, false);
        Calendar c = Calendar.getInstance();
        // Splits the start date into fields, because the pickers take year, month, day, hour and
        // minute separately.
        c.setTime(date);
        datePicker = (DatePicker) view.findViewById(R.id.dp_date);
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        timePicker = (TimePicker) view.findViewById(R.id.dp_time);
        timePicker.setIs24HourView(true);
        timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(c.get(Calendar.MINUTE));
        view.findViewById(R.id.dp_ok).setOnClickListener(this);
        view.findViewById(R.id.dp_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dp_ok) {
            Calendar c = Calendar.getInstance();
            // clear() zeroes seconds and milliseconds, so picking 7:05 yields exactly 7:05:00.000.
            c.clear();
            // Both DatePicker and Calendar count months from zero, so the month passes straight
            // through.
            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getHour(), timePicker.getMinute());
            callback.onDatePicked(c.getTime());
        }
        // Runs for both buttons, so OK and cancel both close the picker.
        getFragmentManager().popBackStack();
    }
}
