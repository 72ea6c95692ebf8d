package com.evnovel.tobethin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.evnovel.tobethin.input.InputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the app as its launcher icon would, prints the texts on the screen and saves a picture
 * of it as target/screen.png. Not part of the suite; run it with
 * mvn test -Dtest=AppStart [-Dsteps="f_age=30;f_next"] [-Dfitapp.server=http://127.0.0.1:PORT/]
 * where each step types into the field of that id (id=text) or taps the view of that id.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        InputActivity activity = Robolectric.buildActivity(InputActivity.class, launcher).setup().get();
        shadowOf(getMainLooper()).idle();
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isEmpty())
                continue;
            String[] parts = step.split("=", 2);
            int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
            View view = activity.findViewById(id);
            if (parts.length == 2)
                ((EditText) view).setText(parts[1]);
            else
                view.performClick();
            shadowOf(getMainLooper()).idle();
            Thread.sleep(200);
            shadowOf(getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ": " + TestApp.texts(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
