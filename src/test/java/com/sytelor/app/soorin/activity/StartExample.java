/*
 * Follows the launch path declared in the manifest: resolves the package's launch intent, builds
 * that activity by class name, takes the intent it started next and builds that screen from it. It
 * then draws the screen's decor view into an ARGB bitmap and writes it out as a PNG. NATIVE
 * graphics mode makes Robolectric render real pixels for this.
 */
package com.sytelor.app.soorin.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a device would, from the manifest's launcher activity, follows it to the
 * screen it opens and saves that screen as target/start.png. Run: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage gives null when no launcher activity is declared for the
        // package, and the next line would then throw NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("ir.urna.news");
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        android.app.Activity splash = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), launch).setup().get();
        // Robolectric records started activities instead of launching them; this is null if the
        // splash started none.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<?> screen = Class.forName(next.getComponent().getClassName());
        android.app.Activity main = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), next).setup().get();
        // Runs posted main-looper work so the views are laid out; with a zero width or height,
        // createBitmap would throw IllegalArgumentException.
        shadowOf(Looper.getMainLooper()).idle();

        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not exist there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + screen.getSimpleName() + " to target/start.png");
    }
}
