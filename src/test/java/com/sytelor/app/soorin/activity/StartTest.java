/*
 * Checks the launch path end to end: the launcher activity forwards to MainActivity and finishes
 * itself. MainActivity, built from that forwarded intent with no saved settings, comes up with the
 * LTR theme, English locale, left-to-right layout, black status bar and portrait lock. Its fields
 * hold the inflated views, and the toolbar holds only the main toolbar, titled with the app name.
 */
package com.sytelor.app.soorin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import ir.urna.news.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLeadsToMainActivityWithBaseLayoutThemeAndDefaultToolbar() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("ir.urna.news");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The recorded intent is used below to build MainActivity, so it receives whatever the
        // splash put in it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing turns true once the splash has called finish, so it does not stay behind
        // MainActivity.
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(R.style.AppThemeLTR, main.getThemeResId());
        // Robolectric resets the application between tests and nothing is stored here, so these
        // are the defaults for a fresh install.
        assertEquals(Locale.ENGLISH, main.getResources().getConfiguration().getLocales().get(0));
        assertEquals(View.LAYOUT_DIRECTION_LTR, main.getWindow().getDecorView().getLayoutDirection());
        assertEquals(Color.BLACK, main.getWindow().getStatusBarColor());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertNotNull(main.settings);
        // Equality with findViewById shows that the fields hold the inflated views themselves.
        assertEquals(main.findViewById(R.id.drawerLayout), main.drawer);
        assertEquals(main.findViewById(R.id.containerMain), main.container);

        LinearLayout toolbar = main.findViewById(R.id.toolbar_ll);
        // A single child means nothing is added beside the main toolbar by default, and
        // subtitle_tv must be absent anywhere inside it.
        assertEquals(1, toolbar.getChildCount());
        assertEquals(R.id.toolbar_main, toolbar.getChildAt(0).getId());
        assertNull(toolbar.findViewById(R.id.subtitle_tv));
        assertEquals(main.getString(R.string.app_name), ((TextView) toolbar.findViewById(R.id.title_tv)).getText().toString());
    }
}
