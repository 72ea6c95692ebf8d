/*
 * Takes the date chosen in the picker and stores it on the editor as pending, without changing the
 * entry. It also keeps the entry's current day so the ok handler can tell whether the day key
 * changed.
 */
package com.evnovel.tobethin;

import android.view.View;

import java.util.Date;

class DatePickedListener implements DatePickedCallback {
    final DateEditClickListener clickListener;
    private final View photoView;

    DatePickedListener(DateEditClickListener listener, View view) {
        this.clickListener = listener;
        this.photoView = view;
    }

    @Override
    public void onDatePicked(Date date) {
        this.clickListener.owner.pendingDate = date;
        clickListener.owner.originalDayRef = clickListener.owner.entry.dayRef;

        // Only the displayed date changes here; the entry itself is updated when ok is pressed.
        clickListener.owner.showDate(photoView, clickListener.owner.pendingDate);
    }
}
