/*
 * Receives the value chosen in the number picker opened by showCalorieDialog. It shows the value
 * on the calorie button, sets it as the entry's calorie, marks the entry dirty and flags the
 * entry's day as having entries.
 */
package com.evnovel.tobethin;

import android.widget.Button;

import com.evnovel.yd.R;

class CalorieListener implements ValueCallback {
    final EditPhotoFragment fragment;
    private final Button calorie;

    CalorieListener(EditPhotoFragment f, Button view) {
        this.fragment = f;
        calorie = view;
    }

    @Override
    public void onValueSet(float value, String label) {
        calorie.setText(String.format("%d%s", (int) value, fragment.getString(R.string.kcal)));
        fragment.entry.calorie = value;
        fragment.entry.dirty = true;
        // dayRef is a weak reference whose day may already be collected, so get() is checked for
        // null before use.
        if(fragment.entry.dayRef.get() != null){
            fragment.entry.dayRef.get().hasEntries = true;
        }
    }
}
