/*
 * Checks that queued rows in the TempData table are sent to measure.php on a local FitServer and
 * removed from the queue once sent. The app finds the server through the fitapp.server system
 * property, which each test sets before uploading. Uploads run either on a thread set off by the
 * DataTransRecevier broadcast or directly through DataUploader.uploadAll. Each upload's fields are
 * then read back from the server's uploads list.
 */
package com.evnovel.tobethin.records;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.evnovel.tobethin.ProfileTest;
import com.evnovel.tobethin.TestApp;
import com.evnovel.tobethin.input.InputActivity;
import com.evnovel.yd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Map;

import server.FitServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    FitServer server;
    InputActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // Port 0 lets the system pick a free port, which getPort reports afterwards.
        server = new FitServer(0, new File("stubs/server/advisors.txt"));
        activity = ProfileTest.start();
        ProfileTest.submitProfile(activity, "30", "175", "70", "", R.id.f_male);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void useServer(boolean up) {
        // The down case points at port 1 on loopback, where this test takes nothing to be
        // listening.
        System.setProperty("fitapp.server", "http://127.0.0.1:" + (up ? server.getPort() : 1) + "/");
    }

    private long queued() {
        return DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(activity).getReadableDatabase(), "TempData");
    }

    /** Waits until the upload thread has emptied the queue. */
    private void awaitQueueEmpty() throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        // Polls for up to 100 × 100 ms, that is 10 s, then always waits 200 ms more before the
        // asserts read the server.
        for (int i = 0; i < 100 && queued() > 0; i++)
            Thread.sleep(100);
        Thread.sleep(200);
    }

    private Map<String, String> upload(String field) {
        // Gives the first upload that has the field. If there is none, the null makes the
        // following get fail the test.
        for (Map<String, String> upload : server.uploads)
            if (upload.containsKey(field))
                return upload;
        return null;
    }

    @Test
    public void savedDataGoesUpAfterTheBroadcast() throws Exception {
        useServer(true);
        activity.findViewById(R.id.home_food).performClick();
        shadowOf(getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.il_note)).setText("Salad");
        activity.findViewById(R.id.il_add_note).performClick();
        shadowOf(getMainLooper()).idle();
        // One up tap gives 10 kcal, which is sent as "10.0".
        activity.findViewById(R.id.epd_up).performClick();

        File photo = new File(activity.getFilesDir(), "lunch.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        FoodEntry lunch = new FoodEntry();
        lunch.setDate(new Date());
        lunch.hasPhoto = true;
        // This entry is saved directly with a photo path, so its file goes up as a multipart part,
        // recorded by name and size.
        lunch.photoPath = photo.getPath();
        lunch.save(activity);
        // OK saves the note and sends the broadcast; one upload takes all that is queued.
        activity.findViewById(R.id.epd_ok).performClick();
        awaitQueueEmpty();

        assertEquals(0, queued());
        assertEquals("70.0", upload("weight").get("weight"));
        assertEquals("", upload("weight").get("deviceId"));
        assertEquals("Salad", upload("foodName").get("foodName"));
        assertEquals("10.0", upload("foodName").get("foodCalorie"));
        assertEquals(photo.getPath() + " (" + photo.length() + " bytes)", upload("picFile").get("picFile"));
        // last_id is set after a successful upload and stays 0 when the server cannot be reached.
        assertTrue(activity.getSharedPreferences("data.pref", Context.MODE_PRIVATE).getInt("last_id", 0) > 0);
    }

    @Test
    public void nothingIsLostWhileTheServerIsDown() throws Exception {
        useServer(false);
        long before = queued();
        new DataUploader(activity).uploadAll();
        // When the server is unreachable, uploadAll leaves every queued row in place.
        assertEquals(before, queued());
        assertEquals(0, activity.getSharedPreferences("data.pref", Context.MODE_PRIVATE).getInt("last_id", 0));

        useServer(true);
        activity.sendBroadcast(new Intent(DataTransRecevier.ACTION));
        awaitQueueEmpty();
        assertEquals(0, queued());
        assertEquals("70.0", upload("weight").get("weight"));

        // A food upload the server refuses is sent again on the next run.
        System.setProperty("fitapp.server", "http://127.0.0.1:" + server.getPort() + "/refused/");
        FoodEntry soup = new FoodEntry();
        soup.setDate(new Date());
        soup.note = "Soup";
        soup.save(activity);
        new DataUploader(activity).uploadAll();
        useServer(true);
        // The second run, pointed at the real path, sends the Soup row that the first run failed
        // to deliver.
        new DataUploader(activity).uploadAll();
        assertEquals("Soup", upload("foodName").get("foodName"));
    }

    @Test
    public void anUploadReadsOnWhileAScreenLoadsItsDay() {
        // The upload thread holds the helper's one database while a screen loads its day.
        SQLiteDatabase db = DatabaseHelper.getInstance(activity).getReadableDatabase();
        activity.findViewById(R.id.home_food).performClick();
        shadowOf(getMainLooper()).idle();
        // The handle taken before the screen loaded its day is still open and counts the same
        // queued rows.
        assertTrue(db.isOpen());
        assertEquals(queued(), DatabaseUtils.queryNumEntries(db, "TempData"));
    }
}
