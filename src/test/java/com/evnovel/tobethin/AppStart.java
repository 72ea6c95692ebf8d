/*
 * Drives the launcher activity through a list of steps under Robolectric, following each screen
 * the app starts, then prints the visible texts and renders the last screen to a PNG. Each step
 * resolves its id by name and acts on it. It then drains the main looper, waits for background
 * work and lets animations run. If the step started another activity, that one is built and the
 * remaining steps act on it.
 */
package com.evnovel.tobethin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evnovel.tobethin.input.InputActivity;
import com.evnovel.yd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the app as its launcher icon would, prints the texts on the screen and saves a picture
 * of it as target/screen.png. Not part of the suite; run it with
 * mvn test -Dtest=AppStart [-Dsteps="f_age=30;f_next;back"] [-Dfitapp.server=http://127.0.0.1:PORT/]
 * where each step types into the field of that id (id=text) or taps the view of that id; a step
 * that opens another screen of the app goes on in it, and "back" presses Back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(InputActivity.class, launcher).setup().get();
        shadowOf(getMainLooper()).idle();
        // Steps are split on ";"; an empty property gives one empty step, which is skipped.
        // Example: "f_age=30;f_next" types 30 into f_age, then taps f_next.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isEmpty())
                continue;
            // A limit of 2 keeps any further "=" inside the typed text.
            String[] parts = step.split("=", 2);
            int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
            View view = activity.findViewById(id);
            if (step.equals("back"))
                activity.onBackPressed();
            else if (parts.length == 2)
                ((EditText) view).setText(parts[1]);
            else
                view.performClick();
            // Idling runs only main-looper work; background threads need the real sleep that
            // follows.
            shadowOf(getMainLooper()).idle();
            // Time for uploads and the screen's animations to end.
            Thread.sleep(200);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            // A step that opens another screen of the app goes on there.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // followed once.
            if (next != null && next.getComponent() != null) {
                // The component's class is loaded, checked to be an Activity and built with the
                // same intent.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                Thread.sleep(500);
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ": " + TestApp.texts(screen));
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Robolectric ends a closing screen's animation without dropping its view from the
        // container's drawing: drop it, as the device's next frame would.
        ((ViewGroup) activity.findViewById(R.id.fragment_container)).clearDisappearingChildren();
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; try-with-resources closes the stream even
        // if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
