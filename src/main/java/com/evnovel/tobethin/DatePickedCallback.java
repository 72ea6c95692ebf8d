/*
 * Callback type through which DatePickerFragment returns the chosen date and time.
 */
package com.evnovel.tobethin;

import java.util.Date;

/**
 * Receives the date and time picked in a DatePickerFragment.
 */
public interface DatePickedCallback {
    void onDatePicked(Date date);
}
