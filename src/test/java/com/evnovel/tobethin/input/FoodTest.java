/*
 * Tests the food page: notes and camera photos become entries, and an entry is edited in a panel
 * with a calorie value, a date, copy and delete. Each test resets the app, submits a female
 * profile and opens the food page. The tests check both the list's row count and the day's
 * foodEntries read back in order, after clearing the DayRecord cache. The asserts show that an
 * entry with no calorie is stored as -1 and shown as "---".
 */
package com.evnovel.tobethin.input;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovel.tobethin.ProfileTest;
import com.evnovel.tobethin.TestApp;
import com.evnovel.tobethin.records.DayRecord;
import com.evnovel.tobethin.records.FoodEntry;
import com.evnovel.yd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoodTest {
    InputActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        activity = ProfileTest.start();
        // This profile leaves its fourth value empty, unlike the body tests.
        ProfileTest.submitProfile(activity, "30", "175", "70", "", R.id.f_female);
        tap(R.id.home_food);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void addNote(String note) {
        ((EditText) activity.findViewById(R.id.il_note)).setText(note);
        // Adding the note opens the entry panel with the note as its preview, before the entry is
        // okayed.
        tap(R.id.il_add_note);
    }

    private void openRow(int position) {
        ListView list = (ListView) activity.findViewById(R.id.il_list);
        // Clicking an item passes a null view, with the position also used as the item id.
        list.performItemClick(null, position, position);
        shadowOf(getMainLooper()).idle();
    }

    /** The stored entries of that day, in their order. */
    private List<FoodEntry> stored(Date date) {
        // The cache is cleared so each call builds the day afresh for the given date.
        DayRecord.records.clear();
        return DayRecord.getRecordForDate(activity, date).foodEntries;
    }

    @Test
    public void notesAndPhotosAreAddedEditedAndDeleted() throws Exception {
        addNote("Salad");
        assertEquals("Salad", text(R.id.epd_preview_tv));
        assertEquals("---", text(R.id.epd_val));
        tap(R.id.epd_up);
        tap(R.id.epd_up);
        // Two up taps from no value give 20kcal, so the step is 10 starting from zero.
        assertEquals("20kcal", text(R.id.epd_val));
        tap(R.id.epd_ok);
        assertEquals(1, ((ListView) activity.findViewById(R.id.il_list)).getAdapter().getCount());

        tap(R.id.il_add_photo);
        // The photo button starts the camera for a result, and the test reads back the file path
        // the app chose.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            // A real JPEG is written at that path, because the result is sent with null data and
            // the app has to find the photo at its own path.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.epd_preview_iv).getVisibility());
        tap(R.id.epd_val);
        ((EditText) activity.findViewById(R.id.np_value)).setText("350");
        // Tapping the value opens the number picker, and 350 replaces the value outright.
        tap(R.id.np_ok);
        assertEquals("350kcal", text(R.id.epd_val));
        tap(R.id.epd_ok);
        addNote("Tea");
        // "Tea" is okayed with no calorie and is stored as -1.
        tap(R.id.epd_ok);

        List<FoodEntry> entries = stored(new Date());
        // The entries come back in the order they were added: note, photo, note.
        assertEquals(3, entries.size());
        assertEquals("Salad", entries.get(0).note);
        assertEquals(20, entries.get(0).calorie, 0);
        assertEquals(output.getPath(), entries.get(1).photoPath);
        assertEquals(350, entries.get(1).calorie, 0);
        assertEquals(-1, entries.get(2).calorie, 0);

        openRow(0);
        assertEquals("Salad", text(R.id.epd_preview_tv));
        // Delete removes the entry from both the list and the stored day.
        tap(R.id.epd_del);
        assertEquals(2, ((ListView) activity.findViewById(R.id.il_list)).getAdapter().getCount());
        assertEquals(2, stored(new Date()).size());
    }

    @Test
    public void calorieEditsAreSavedOnLeavingWithoutOk() {
        addNote("Soup");
        tap(R.id.epd_ok);
        openRow(0);
        tap(R.id.epd_down);
        tap(R.id.epd_up);
        tap(R.id.epd_up);
        // Back, without OK, still stores the edited calorie.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // A down tap on an entry with no calorie does not leave it below zero, so the two ups that
        // follow give 20.
        assertEquals(20, stored(new Date()).get(0).calorie, 0);
    }

    @Test
    public void aPickedDateMovesTheEntryToThatDay() {
        addNote("Cake");
        tap(R.id.epd_ok);
        openRow(0);
        tap(R.id.epd_modify_time);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePicker) activity.findViewById(R.id.dp_date)).updateDate(yesterday.get(Calendar.YEAR),
                yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        tap(R.id.dp_ok);
        // The panel shows the picked date as month/day with two digits each, for example 03/07.
        assertEquals(String.format("%02d/%02d", yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DAY_OF_MONTH)),
                text(R.id.epd_date));
        tap(R.id.epd_ok);

        // Today's list is left empty, so OK moved the entry to yesterday rather than copying it.
        assertEquals(0, stored(new Date()).size());
        List<FoodEntry> moved = stored(yesterday.getTime());
        assertEquals(1, moved.size());
        assertEquals("Cake", moved.get(0).note);
    }

    @Test
    public void aCopyIsANewEntryOfTodayThatOkSaves() {
        addNote("Rice");
        tap(R.id.epd_up);
        tap(R.id.epd_ok);
        openRow(0);
        tap(R.id.epd_copy);
        // In copy mode the copy button is hidden and epd_shadow is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.epd_copy).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.epd_shadow).getVisibility());
        // A time picked for the copy keeps it on today's list.
        tap(R.id.epd_modify_time);
        tap(R.id.dp_ok);
        tap(R.id.epd_ok);
        assertEquals(2, ((ListView) activity.findViewById(R.id.il_list)).getAdapter().getCount());

        List<FoodEntry> entries = stored(new Date());
        assertEquals(2, entries.size());
        // The copy gets its own rowId and is appended after the original, keeping the note and the
        // 10 kcal.
        assertTrue(entries.get(0).rowId != entries.get(1).rowId);
        assertEquals("Rice", entries.get(1).note);
        assertEquals(10, entries.get(1).calorie, 0);
    }
}
