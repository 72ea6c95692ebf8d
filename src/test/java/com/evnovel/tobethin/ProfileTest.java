/*
 * Tests the profile page of the launcher activity. The first start shows it, a full submit stores
 * the profile, today's weight and the target and switches to home, missing fields block saving,
 * and later starts skip to home. start and submitProfile are static so other tests reach the
 * profile the same way. setUp resets static state because every test rebuilds the activity from
 * the launcher intent.
 */
package com.evnovel.tobethin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.evnovel.tobethin.input.InputActivity;
import com.evnovel.tobethin.overview.OverviewActivity;
import com.evnovel.tobethin.records.DayRecord;
import com.evnovel.tobethin.records.Measurement;
import com.evnovel.tobethin.store.StoreActivity;
import com.evnovel.yd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    InputActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /** The last start's activity, to pause it as leaving the app would. */
    public static ActivityController<InputActivity> started;

    /**
     * Builds the launcher activity through create, start and resume, then drains the main looper
     * so posted work such as the first page has run before the test looks.
     */
    public static InputActivity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        started = Robolectric.buildActivity(InputActivity.class, launcher).setup();
        InputActivity activity = started.get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Fills the profile page and taps next. */
    public static void submitProfile(InputActivity activity, String age, String height, String weight, String target, int sex) {
        ((EditText) activity.findViewById(R.id.f_age)).setText(age);
        ((EditText) activity.findViewById(R.id.f_height)).setText(height);
        ((EditText) activity.findViewById(R.id.f_weight)).setText(weight);
        ((EditText) activity.findViewById(R.id.f_target_weight)).setText(target);
        // A sex of 0 leaves the radio buttons as they are; any other value is the id of the button
        // to check.
        if (sex != 0)
            ((RadioButton) activity.findViewById(sex)).setChecked(true);
        activity.findViewById(R.id.f_next).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String errorShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog was shown, else the latest dialog's message.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private SharedPreferences perInfo() {
        return activity.getSharedPreferences("per_info.pref", Context.MODE_PRIVATE);
    }

    private int weightRows() {
        int count = 0;
        // Counts today's weight measurements among the body entries, to show that a resubmit
        // updates a row rather than adding one.
        for (Measurement m : DayRecord.getRecordForDate(activity, new Date()).bodyEntries)
            if (m.key.equals("weight"))
                count++;
        return count;
    }

    @Test
    public void launcherShowsProfilePageOnFirstStart() {
        activity = start();
        assertNotNull(activity.findViewById(R.id.f_age));
        assertTrue(TestApp.texts(activity.getWindow().getDecorView()).contains("Sex"));
    }

    @Test
    public void profileIsSavedWithTodaysWeightAndHomeFollows() {
        activity = start();
        submitProfile(activity, "30", "175", "70", "65", R.id.f_male);

        assertTrue(perInfo().getBoolean("done", false));
        assertEquals("175", perInfo().getString("height", null));
        assertEquals("male", perInfo().getString("gender", null));
        // The target is stored as a float under target_kg in data.pref, not in per_info.pref.
        assertEquals(65f, activity.getSharedPreferences("data.pref", 0).getFloat("target_kg", -1), 0);
        assertEquals(1, weightRows());
        // The home figure is 5.0kg: the 70 kg weight less the 65 kg target.
        assertEquals("5.0kg", ((TextView) activity.findViewById(R.id.home_value)).getText().toString());

        // The profile page again: its fields come back, and a new weight updates the same row.
        activity.findViewById(R.id.home_profile).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("70", ((EditText) activity.findViewById(R.id.f_weight)).getText().toString());
        // Sex 0 relies on the restored male choice; the weight drops to 69, so the figure becomes
        // 69 - 65 = 4.0kg and the row count stays at 1.
        submitProfile(activity, "30", "175", "69", "65", 0);
        assertEquals(1, weightRows());
        assertEquals("4.0kg", ((TextView) activity.findViewById(R.id.home_value)).getText().toString());
    }

    @Test
    public void missingFieldsAreReportedInOrderAndNothingIsSaved() {
        activity = start();
        // Only the first missing field is reported, in page order; target weight may stay empty.
        submitProfile(activity, "30", "175", "70", "", 0);
        assertEquals("Please fill in: Sex", errorShown());
        // Age is reported before the unreadable height "x", which the next submit shows counts as
        // missing.
        submitProfile(activity, "", "x", "70", "", R.id.f_female);
        assertEquals("Please fill in: Age", errorShown());
        submitProfile(activity, "30", "x", "", "", R.id.f_female);
        assertEquals("Please fill in: Height (cm)", errorShown());
        submitProfile(activity, "30", "160", "", "", R.id.f_female);
        assertEquals("Please fill in: Weight (kg)", errorShown());
        // After four refused submits nothing is stored, and the page with its next button stays.
        assertFalse(perInfo().contains("done"));
        assertFalse(perInfo().contains("gender"));
        assertEquals(0, weightRows());
        assertNotNull(activity.findViewById(R.id.f_next));
    }

    @Test
    public void laterStartOpensHomeWithTheChosenFigureAndDecimals() {
        activity = start();
        ((RadioButton) activity.findViewById(R.id.f_now)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.f_two_digit)).setChecked(true);
        // With f_now and two decimals chosen and no target, home shows the current weight as
        // 58.25kg rather than a distance to a target.
        submitProfile(activity, "41", "160", "58.25", "", R.id.f_female);

        // A second start with a finished profile goes straight to home, so the profile fields are
        // absent.
        activity = start();
        assertEquals(null, activity.findViewById(R.id.f_age));
        assertEquals("Current weight", ((TextView) activity.findViewById(R.id.home_title)).getText().toString());
        assertEquals("58.25kg", ((TextView) activity.findViewById(R.id.home_value)).getText().toString());

        // The switch item starts the overview and finishes this activity.
        activity.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.input_menu_switch)));
        assertEquals(OverviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weightHelpOpensTheStoreOnConfirmOnly() {
        activity = start();
        View help = activity.findViewById(R.id.f_weight_htlp);
        // The help view f_weight_htlp shows on the profile page; tapping it asks before leaving.
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog and starts nothing.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        help.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        // The store screen built from that intent names the product passed to it.
        StoreActivity shop = Robolectric.buildActivity(StoreActivity.class, store).setup().get();
        assertTrue(TestApp.texts(shop.getWindow().getDecorView()).contains("Product: dretec_bs_157"));
    }
}
