/*
 * Walks the app's activity chain one screen at a time: it idles the main looper, saves the current
 * window as a PNG, then follows the activity it started, and stops once none was started.
 */
package com.galroto.gavchibhaji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start (README): Robolectric as the host launches the app as Android does, from the launcher
 * intent, runs its timers, starts each activity it opens in turn and saves each screen as a PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends JobTest {

    @Test
    public void start() throws IOException {
        Activity activity = launch();
        while (activity != null) {
            // Five seconds of looper time lets timers such as start-up delays fire before the
            // screen is captured and the next start is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            save(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = next == null ? null : start(next);
        }
    }

    private static void save(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A view that is not yet laid out has zero size, which createBitmap rejects, so each side
        // is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are named by activity class; screens.dir overrides the folder.
        File file = new File(System.getProperty("screens.dir", "target/screens"), activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName() + " -> " + file);
    }
}
