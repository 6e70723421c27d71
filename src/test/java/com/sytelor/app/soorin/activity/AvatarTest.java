/*
 * Robolectric tests that the main screen's side image loads the logged-in user's avatar from a
 * local HttpServer on the port of the API url. They also check that the image keeps its profile_ic
 * placeholder when the user has no file or the server is down. Each test copies a png into a
 * temporary folder and starts the server over that folder. It then opens the screen with
 * Screens.main and runs the main looper until the image changes or the rounds run out. tearDown
 * stops the server and resets Glide.
 */
package com.sytelor.app.soorin.activity;

import static com.sytelor.app.soorin.activity.Screens.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;
import com.sytelor.app.soorin.utils.General;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import avatar.AvatarServer;
import ir.urna.news.R;

/** The user's avatar from the server that the API setting names (the stand-in in stubs/). */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @After
    public void tearDown() {
        // The server may be null if a test never started it or already stopped it, as the second
        // test does.
        if (server != null) {
            server.stop(0);
        }
        // Glide is a global singleton, so tearing it down keeps one test's image loads from
        // reaching the next.
        Glide.tearDown();
    }

    private void startServer() throws Exception {
        // The copy is named 7.png, so user id "7" finds an image and user id "8" does not.
        Files.copy(new File("src/main/res/drawable/insta_ic.png").toPath(), folder.getRoot().toPath().resolve("7.png"));
        // The port comes from api_url, so the app's own requests reach this server without any
        // change to the resource.
        server = AvatarServer.start(Uri.parse(General.getInstance().getApiUrl()).getPort(), folder.getRoot());
    }

    /** Runs the main looper while the image shows nothing or the layout's own placeholder. */
    private static Drawable waitForAvatar(MainActivity activity, int rounds) throws InterruptedException {
        ImageView image = activity.findViewById(R.id.side_image_iv);
        // Each round runs the queued main-thread work, such as a finished image load, then sleeps
        // 50 ms so background loading can go on. 400 rounds allow about 20 seconds and 40 rounds
        // about 2.
        for (int i = 0; i < rounds && (image.getDrawable() == null
                || shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.profile_ic); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return image.getDrawable();
    }

    @Test
    public void loggedInUserSeesTheAvatarFromTheServer() throws Exception {
        startServer();
        Drawable avatar = waitForAvatar(main("user_id", "7"), 400);
        assertNotNull(avatar);
        assertNotEquals(R.drawable.profile_ic, shadowOf(avatar).getCreatedFromResId());
    }

    @Test
    public void unknownUserOrNoServerLeavesTheImageAsItWas() throws Exception {
        startServer();
        MainActivity activity = main("user_id", "8");
        // Only 40 rounds are used for the negative checks, and a placeholder still showing after
        // them counts as no change.
        assertEquals(R.drawable.profile_ic, shadowOf(waitForAvatar(activity, 40)).getCreatedFromResId());

        // Stopping the server makes the next avatar request fail, and the screen must neither
        // crash nor finish.
        server.stop(0);
        server = null;
        activity = main("user_id", "7");
        assertEquals(R.drawable.profile_ic, shadowOf(waitForAvatar(activity, 40)).getCreatedFromResId());
        assertFalse(activity.isFinishing());
    }
}
