/*
 * Tests OverviewActivity, which lists one row per day with today at position 0 and n days ago at
 * position n. Each test submits a male profile of weight 71, then stores measurements and food
 * entries straight through their save methods, dated a given number of days back. The activity is
 * built from the intent that the home_overview button starts. Rows are read through the ListView's
 * visible children, so only rows on screen can be checked.
 */
package com.evnovel.tobethin.overview;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovel.tobethin.ProfileTest;
import com.evnovel.tobethin.TestApp;
import com.evnovel.tobethin.input.InputActivity;
import com.evnovel.tobethin.records.FoodEntry;
import com.evnovel.tobethin.records.Measurement;
import com.evnovel.yd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OverviewTest {
    InputActivity input;
    OverviewActivity overview;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        input = ProfileTest.start();
        ProfileTest.submitProfile(input, "30", "175", "71", "", R.id.f_male);
    }

    private static String daysAgo(int days) {
        // The L suffix makes the product a long; 25 days is 2,160,000,000 ms, which is more than
        // an int can hold.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    private void measure(int daysAgo, int kind, String key, float value) {
        Measurement m = new Measurement();
        m.kind = kind;
        m.key = key;
        m.value = value;
        // Measurements carry their day as a yyyy-MM-dd string.
        m.date = daysAgo(daysAgo);
        m.save(input);
    }

    private void food(int daysAgo, String note, float calorie) throws Exception {
        FoodEntry entry = new FoodEntry();
        // The food entry is timed at 12:30 on that day.
        entry.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(daysAgo(daysAgo) + " 12:30"));
        entry.note = note;
        entry.calorie = calorie;
        entry.save(input);
    }

    private void openOverview() {
        input.findViewById(R.id.home_overview).performClick();
        Intent intent = shadowOf(input).getNextStartedActivity();
        // The click only records the intent, so the test builds and sets up the activity from it
        // itself.
        overview = Robolectric.buildActivity(OverviewActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    private View row(int position) {
        ListView list = (ListView) overview.findViewById(R.id.ov_list);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @Test
    public void overviewListsDaysAndOpensOne() {
        openOverview();
        ListView list = (ListView) overview.findViewById(R.id.ov_list);
        assertTrue(list.getAdapter().getCount() >= 10);
        assertEquals("71.0", text(0, R.id.hd_weight_value));
        // With only one weight known there is nothing to compare, so the trend shows "--".
        assertEquals("--", text(0, R.id.hd_trend));
        // Row 1 has no weight view at all, so a day without data is shown without that field.
        assertEquals(null, row(1).findViewById(R.id.hd_weight_value));

        list.performItemClick(row(1), 1, 1);
        Intent day = shadowOf(overview).getNextStartedActivity();
        // The row's position is passed on as daily_index, and the opened InputActivity is titled
        // with that day's date.
        assertEquals(1, day.getIntExtra("daily_index", -1));
        InputActivity opened = Robolectric.buildActivity(InputActivity.class, day).setup().get();
        assertEquals(daysAgo(1), opened.getTitle().toString());

        // The menu item is a RoboMenuItem wrapped for ActionBarSherlock, since the activity takes
        // that menu type.
        overview.onMenuItemSelected(0, new com.actionbarsherlock.internal.view.menu.MenuItemWrapper(
                new RoboMenuItem(R.id.input_menu_switch)));
        assertEquals(InputActivity.class.getName(),
                shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
        // Switching starts InputActivity and also finishes the overview.
        assertTrue(overview.isFinishing());
    }

    @Test
    public void aTurnedOverviewShowsOneList() {
        input.findViewById(R.id.home_overview).performClick();
        overview = Robolectric.buildActivity(OverviewActivity.class, shadowOf(input).getNextStartedActivity())
                .setup().recreate().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) overview.findViewById(R.id.fragment_container)).getChildCount());
    }

    @Test
    public void rowsShowTrendCaloriesScoreAndUnits() throws Exception {
        measure(3, Measurement.bodyType, "weight", 72.5f);
        measure(1, Measurement.bodyType, "weight", 70.5f);
        measure(1, Measurement.bodyType, "bodyFat", 24.5f);
        measure(1, Measurement.activityType, "scorePlan", 1);
        measure(1, Measurement.activityType, "scoreDiet", 1);
        measure(1, Measurement.activityType, "takenWater", 2000);
        food(1, "Noodles", 300);
        food(1, "Apple", -1);
        food(2, "Tea", -1);
        openOverview();

        // Today's 71 against 70.5 a day ago gives 0.5. Row 1's 70.5 is compared with 72.5 from
        // three days ago, skipping day 2, which has no weight, and shows 2.0 without a sign.
        assertEquals("0.5", text(0, R.id.hd_trend));
        assertEquals("2.0", text(1, R.id.hd_trend));
        // The Apple entry with -1 adds nothing, so the total is only the 300 from the noodles.
        assertEquals("300", text(1, R.id.hd_total_cal));
        assertEquals("60", text(1, R.id.hd_total_score));
        assertEquals("24.5", text(1, R.id.hd_fat_value));
        assertEquals("2000", text(1, R.id.hd_drink_val));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.hd_drink_overview_2).getVisibility());
        // Day 2 holds only a -1 entry and no weight, so both fields show "--".
        assertEquals("--", text(2, R.id.hd_total_cal));
        assertEquals("--", text(2, R.id.hd_weight_value));
        // Both food entries of day 1 appear in the row's own food list.
        assertEquals(2, ((android.widget.AdapterView) row(1).findViewById(R.id.hd_foodlist)).getChildCount());

        input.getSharedPreferences("data.pref", 0).edit().putBoolean("use_kg_unit", false).commit();
        openOverview();
        // With use_kg_unit false, 71 kg × 2.2046 = 156.53, shown as 156.5 lb.
        assertEquals("156.5", text(0, R.id.hd_weight_value));
        assertEquals("lb", text(0, R.id.hd_weight_unit));
    }

    @Test
    public void recycledRowsShowDrinkIconsByTheirOwnWater() {
        for (int day = 1; day <= 10; day++)
            measure(day, Measurement.activityType, "takenWater", day <= 5 ? 3000 : day == 6 ? 2500 : 400);
        openOverview();
        ListView list = (ListView) overview.findViewById(R.id.ov_list);
        for (int i = 0; i < 2; i++) {
            // Scrolling nearly a full height twice makes the list reuse row views that earlier
            // showed other days.
            list.scrollListBy(list.getHeight() - 1);
            shadowOf(getMainLooper()).idle();
        }
        // The visible range must include positions 6 and 7, the 2500 ml and 400 ml days, so the
        // icon limits are covered after reuse.
        assertTrue(list.getFirstVisiblePosition() <= 6 && list.getLastVisiblePosition() >= 7);
        for (int pos = list.getFirstVisiblePosition(); pos <= 10 && pos <= list.getLastVisiblePosition(); pos++) {
            // Position 0 is today, which has no water stored.
            int water = pos == 0 ? 0 : pos <= 5 ? 3000 : pos == 6 ? 2500 : 400;
            // The expectations follow these limits: 1000 to 2999 ml shows icon 1, 2000 to 2999 ml
            // adds icon 2, and 3000 ml or more shows icon 3 alone.
            assertEquals(water >= 1000 && water < 3000, row(pos).findViewById(R.id.hd_drink_overview1).isShown());
            assertEquals(water >= 2000 && water < 3000, row(pos).findViewById(R.id.hd_drink_overview_2).isShown());
            assertEquals(water >= 3000, row(pos).findViewById(R.id.hd_drink_overview_3).isShown());
        }
    }
}
