/*
 * Shared test setup and view inspection. reset points uploads at a closed loopback port, empties
 * the day records and nulls the cached static singletons by reflection. The next getInstance then
 * builds each again for the current test's application. texts walks a view tree and gathers what a
 * user could read.
 */
package com.evnovel.tobethin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnovel.tobethin.records.DayRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the tests. Robolectric keeps static fields between tests, so each test starts with
 * reset(): no day records and no singletons bound to an earlier test's application.
 */
public class TestApp {

    public static void reset() throws Exception {
        // No test reaches the real server: uploads go to a closed loopback port unless a test
        // starts the server stand-in.
        System.setProperty("fitapp.server", "http://127.0.0.1:1/");
        DayRecord.records.clear();
        clear("com.evnovel.tobethin.records.DatabaseHelper", "instance");
        clear("com.evnovel.tobethin.records.MetricStore", "instance");
        clear("com.evnovel.tobethin.records.DeviceInfo", "deviceId");
        clear("com.evnovel.tobethin.coach.BaseCoachFragment", "prefCache");
        clear("com.evnovel.tobethin.calorie.CalorieRepository", "instance");
    }

    /**
     * Each named field must be static and accept null: set(null, ...) on an instance field throws,
     * as does a missing class or field, which fails setUp.
     */
    private static void clear(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The texts of the shown TextViews (buttons and fields too), in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so its children are never walked.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty texts are skipped; buttons and edit fields are TextViews, so their texts count
        // too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
