/*
 * Callback type through which NumberPickerFragment returns the confirmed value.
 */
package com.evnovel.tobethin;

/**
 * Receives the value picked in a NumberPickerFragment and its text as shown.
 */
public interface ValueCallback {
    void onValueSet(float value, String label);
}
