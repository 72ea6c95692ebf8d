/*
 * Drives the daily-items page and the body page of InputActivity by clicks, then checks both the
 * screen and the values read back for today. Each test starts by resetting the app and submitting
 * a male profile of age 30, height 175 and weight 70. Every click is followed by idling the main
 * looper, so that posted work, dialogs and fragment changes finish before the next assertion.
 * Leaving a page with back is what the tests expect to store the page's values and send the
 * DataTransRecevier broadcast.
 */
package com.evnovel.tobethin.input;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovel.tobethin.ProfileTest;
import com.evnovel.tobethin.TestApp;
import com.evnovel.tobethin.records.DataTransRecevier;
import com.evnovel.tobethin.records.DayRecord;
import com.evnovel.tobethin.records.Measurement;
import com.evnovel.yd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyAndBodyTest {
    /**
     * Set anew for every test in setUp, so each test drives its own activity.
     */
    InputActivity activity;

    @Before
    public void setUp() throws Exception {
        // The reset runs before start, so the activity that start builds sees the reset app.
        TestApp.reset();
        activity = ProfileTest.start();
        ProfileTest.submitProfile(activity, "30", "175", "70", "65", R.id.f_male);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Without this idle, a dialog or view change posted by the click could still be pending
        // when the test reads the screen.
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void pick(String value) {
        ((EditText) activity.findViewById(R.id.np_value)).setText(value);
        // Confirming with np_ok is what hands the typed number to the field that opened the
        // picker.
        tap(R.id.np_ok);
    }

    private void back() {
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
    }

    private boolean broadcastSent() {
        // Robolectric keeps every broadcast the application has sent, so this finds one with the
        // upload action anywhere in the test so far.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (DataTransRecevier.ACTION.equals(intent.getAction()))
                return true;
        return false;
    }

    /** The day's stored values of one kind, read back from the database. */
    private float stored(int kind, String key) {
        // Emptying the static DayRecord.records first means the day is built again rather than
        // taken from an object kept from before the page was left.
        DayRecord.records.clear();
        DayRecord day = DayRecord.getRecordForDate(activity, new Date());
        // Any kind other than body or vital falls through to the activity list.
        List<Measurement> list = kind == Measurement.bodyType ? day.bodyEntries
                : kind == Measurement.vitalType ? day.vitalEntries : day.activityEntries;
        for (Measurement m : list)
            if (m.key.equals(key))
                return m.value;
        // -1 means no entry with that key exists for the day, which the chest check relies on.
        return -1;
    }

    @Test
    public void dailyItemsAreSavedOnLeaving() {
        tap(R.id.home_daily);
        tap(R.id.dd_pupu_up);
        tap(R.id.dd_pupu_up);
        assertEquals("2 times", text(R.id.dd_pupu_val));
        // Three downs from 2 still show "0 times", so the counter stops at zero instead of going
        // negative.
        tap(R.id.dd_pupu_down);
        tap(R.id.dd_pupu_down);
        tap(R.id.dd_pupu_down);
        assertEquals("0 times", text(R.id.dd_pupu_val));
        tap(R.id.dd_pupu_up);

        tap(R.id.dd_type_val);
        // Item index 2 shows as "Soft" and is stored as 2, so the index itself is what gets saved.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shadowOf(getMainLooper()).idle();
        assertEquals("Soft", text(R.id.dd_type_val));

        tap(R.id.dd_water_val);
        ((EditText) activity.findViewById(R.id.np_value)).setText("1400");
        // One up step from 1400 gives 1500, so the water step is 100 ml.
        tap(R.id.np_up);
        tap(R.id.np_ok);
        assertEquals("1500ml", text(R.id.dd_water_val));

        tap(R.id.dd_score_plan);
        tap(R.id.dd_score_sleep);
        tap(R.id.dd_score_water);
        // The second tap turns water off again, so only plan and sleep are on and the score reads
        // 60.
        tap(R.id.dd_score_water);
        assertEquals("60", text(R.id.dd_score));

        back();
        assertTrue(broadcastSent());
        assertEquals(1, stored(Measurement.activityType, "defecationTimes"), 0);
        assertEquals(2, stored(Measurement.activityType, "defecationType"), 0);
        assertEquals(1500, stored(Measurement.activityType, "takenWater"), 0);
        assertEquals(1, stored(Measurement.activityType, "scorePlan"), 0);
        assertEquals(1, stored(Measurement.activityType, "scoreSleep"), 0);
        // Each score item is stored as 1 when on and 0 when off.
        assertEquals(0, stored(Measurement.activityType, "scoreWater"), 0);

        tap(R.id.home_daily);
        // Reopening the page shows the stored count and score, not the starting defaults.
        assertEquals("1 times", text(R.id.dd_pupu_val));
        assertEquals("60", text(R.id.dd_score));

        tap(R.id.dd_score_plan);
        back();
        assertEquals(0, stored(Measurement.activityType, "scorePlan"), 0);
        tap(R.id.home_daily);
        // With plan turned off, leaving only sleep on, the score drops to 20.
        assertEquals("20", text(R.id.dd_score));
    }

    private Button rowValue(int row) {
        ListView list = (ListView) activity.findViewById(R.id.bv_list);
        // getChildAt counts only visible children, so the first visible position is subtracted,
        // and the row must be on screen.
        return (Button) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.be_val);
    }

    private void tapInRow(int row, int id) {
        ListView list = (ListView) activity.findViewById(R.id.bv_list);
        list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void bodyNumbersFollowWeightAndSizesAreKeptInCm() {
        tap(R.id.home_body);
        assertEquals("70.0kg", rowValue(0).getText().toString());
        // BMI is 70 / 1.75² = 22.86, which shows rounded as 22.9.
        assertEquals("22.9", rowValue(2).getText().toString());
        // The value fits 66 + 13.7 × 70 + 5 × 175 − 6.8 × 30 = 66 + 959 + 875 − 204 = 1696.
        assertEquals("1696kcal", rowValue(3).getText().toString());
        assertEquals("30 years", rowValue(4).getText().toString());
        int gray = activity.getResources().getColor(R.color.light_gray);
        // Row 1 is gray before any size has been stored; it is checked again later, after a size
        // is saved.
        assertEquals(gray, rowValue(1).getCurrentTextColor());

        tapInRow(0, R.id.be_up);
        tapInRow(0, R.id.be_up);
        // Two up taps take 70.0 to 70.2, so the step is 0.1 kg. The metabolism becomes 66 + 961.7
        // + 875 − 204 = 1698.7, shown as 1699.
        assertEquals("70.2kg", rowValue(0).getText().toString());
        assertEquals("1699kcal", rowValue(3).getText().toString());

        tap(R.id.bv_size);
        assertEquals("75.0cm", rowValue(1).getText().toString());
        tap(R.id.bv_unit_switch);
        assertTrue(activity.getSharedPreferences("data.pref", Activity.MODE_PRIVATE).getBoolean("use_eng_unit", false));
        // The 75 cm default divided by 2.54 is 29.53, shown as 29.5inch.
        assertEquals("29.5inch", rowValue(1).getText().toString());
        rowValue(1).performClick();
        shadowOf(getMainLooper()).idle();
        pick("30");
        assertEquals("30.0inch", rowValue(1).getText().toString());

        back();
        assertTrue(broadcastSent());
        // The 30 inches picked are stored as 30 × 2.54 = 76.2 cm, so sizes are kept in centimetres
        // whatever unit is shown.
        assertEquals(76.2f, stored(Measurement.vitalType, "waist"), 0.01f);
        assertEquals(70.2f, stored(Measurement.bodyType, "weight"), 0.001f);
        // The new BMI is 70.2 / 1.75² = 22.92.
        assertEquals(22.9f, stored(Measurement.bodyType, "bmi"), 0.05f);
        // Chest was never set, so no entry is written for it.
        assertEquals(-1, stored(Measurement.vitalType, "chest"), 0);

        tap(R.id.home_body);
        tap(R.id.bv_size);
        assertEquals("30.0inch", rowValue(1).getText().toString());
        // Once a size is stored, it shows in the bv_value color instead of gray, and the inch
        // setting is kept.
        assertEquals(activity.getResources().getColor(R.color.bv_value), rowValue(1).getCurrentTextColor());
    }

    @Test
    public void aBodyPageLeftTwiceKeepsEachNewValueOnce() {
        tap(R.id.home_body);
        tapInRow(0, R.id.be_up);
        // Pausing and resuming the controller held in ProfileTest.started leaves the page without
        // pressing back.
        ProfileTest.started.pause().resume();
        tapInRow(0, R.id.be_up);
        ProfileTest.started.pause().resume();
        BodyFragment body = (BodyFragment) activity.getSupportFragmentManager().findFragmentByTag("BodyFragment");
        int bmiEntries = 0;
        for (Object m : body.numberRecords)
            if (((Measurement) m).key.equals("bmi"))
                bmiEntries++;
        // Two leaves after two weight changes still hold only one bmi entry, so a second save
        // replaces the value instead of adding one.
        assertEquals(1, bmiEntries);
    }

    @Test
    public void femaleMetabolismAndNoBmiWithoutHeight() {
        // commit writes the profile change before the page is opened, so the body page reads a
        // female profile with height 0.
        activity.getSharedPreferences("per_info.pref", 0).edit()
                .putString("gender", "female").putString("height", "0").commit();
        tap(R.id.home_body);
        // 70 * 9.6 + 1.8 * 0 - 4.7 * 30 + 655 = 1186
        assertEquals("1186kcal", rowValue(3).getText().toString());
        assertEquals("22.0", rowValue(2).getText().toString());
    }
}
