/*
 * Static helpers that round a float to a step or to a number of decimals, and read from the
 * profile preferences how many decimals weights use.
 */
package com.evnovel.tobethin;

import android.content.Context;

/**
 * Rounding of shown values: to a step, or to the decimals the profile asks for weights.
 */
public class NumberRounder {

    public static float round(float value, float step) {
        // Rounds to the nearest multiple of step; 1260 with step 100 gives 12.6, then 13, then
        // 1300.
        return Math.round(value / step) * step;
    }

    public static float round(float value, int decimals) {
        float factor = (float) Math.pow(10, decimals);
        // 70.46 with 1 decimal becomes 704.6, then 705, then 70.5.
        return Math.round(value * factor) / factor;
    }

    /**
     * 2 when the profile keeps weights with two digits, else 1.
     */
    public static int getDecimalPlaces(Context context) {
        return context.getSharedPreferences("per_info.pref", Context.MODE_PRIVATE)
                .getBoolean("weight_two_digit", false) ? 2 : 1;
    }

    public static String getFormat(Context context) {
        // Yields "%.1f" or "%.2f" for String.format.
        return "%." + getDecimalPlaces(context) + "f";
    }
}
