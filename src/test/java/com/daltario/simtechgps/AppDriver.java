/*
 * Starts the app from its splash activity under Robolectric with native graphics. It waits for the
 * activity the splash starts, builds that activity from the same intent, and then draws its decor
 * view into a bitmap that is saved as a PNG. The order matters: the next screen's class comes from
 * the intent's component, so the splash must have started it before anything else runs.
 */
package com.daltario.simtechgps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.daltario.simtechgps.activities.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): runs the app from its launcher ActivitySplash as the phone would,
 * says which screen opened and writes its screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDriver {
    @Test
    public void start() throws Exception {
        Phone.startServers();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The wait only peeks, so the intent is still queued for getNextStartedActivity below.
        Phone.idleUntil(6000, () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Lets the new screen lay out and load before its size is used. A zero-sized decor view
        // would make createBitmap throw.
        Phone.idle(1000);
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The relative path resolves against the working directory, so a target directory must
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Opened " + screen.getClass().getSimpleName() + "; screenshot: target/screenshot.png");
    }
}
