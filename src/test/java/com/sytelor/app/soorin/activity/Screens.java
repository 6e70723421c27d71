/*
 * Test helpers that store alternating key/value pairs in the app_preferences file and then build
 * MainActivity through Robolectric's full lifecycle, so the screen opens with those settings
 * already stored. settle runs pending main-looper work, forces one drawing pass and runs the
 * looper again.
 */
package com.sytelor.app.soorin.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Writes settings into the app's preferences file and opens screens as the app does. */
final class Screens {

    /**
     * Arguments alternate key and value: a Boolean value goes through putBoolean and any other
     * value is cast to String, so an Integer throws ClassCastException and an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    static void settings(Object... keysAndValues) {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] instanceof Boolean) {
                editor.putBoolean((String) keysAndValues[i], (Boolean) keysAndValues[i + 1]);
            } else {
                editor.putString((String) keysAndValues[i], (String) keysAndValues[i + 1]);
            }
        }
        // commit writes synchronously, so the values are in place before main builds the activity.
        editor.commit();
    }

    static MainActivity main(Object... keysAndValues) {
        settings(keysAndValues);
        // setup drives create, start, postCreate, resume and visible, so the returned activity is
        // already showing.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Robolectric draws no frames, so the drawer's slide settles only after a drawing pass. */
    static void settle(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
