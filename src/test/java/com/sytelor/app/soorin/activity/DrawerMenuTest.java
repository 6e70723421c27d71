/*
 * Robolectric tests for the drawer that buildDrawerMenu fills. They cover closing it with back,
 * which rows guests and logged-in users see and in what order, and what each tap starts. They also
 * cover the support dialog, links taken from the drawer_links setting, the header and the social
 * network grid. Rows are produced by binding each adapter position into its own holder, and titles
 * are joined with '|' so a whole menu compares as one string. Each tap is checked through the next
 * intent the activity started.
 */
package com.sytelor.app.soorin.activity;

import static com.sytelor.app.soorin.activity.Screens.main;
import static com.sytelor.app.soorin.activity.Screens.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ir.urna.news.R;

/** The drawer, its menu rows and their taps, the header and the social networks. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {

    @After
    public void tearDown() {
        // The header test starts a Glide load, and this keeps it from carrying into later tests.
        Glide.tearDown();
    }

    /** Binds every row of a list as the list itself does. */
    private static List<View> rows(DrawerActivity activity, int list) {
        RecyclerView recycler = activity.findViewById(list);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Making one holder per position binds every row even if the list was never measured
            // or scrolled. View type 0 is used because neither adapter overrides getItemViewType.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /**
     * For example, rows titled Search and Login give "Search|Login|", with a trailing bar.
     */
    private static String titles(List<View> rows) {
        StringBuilder titles = new StringBuilder();
        for (View row : rows) {
            titles.append(((TextView) row.findViewById(R.id.title_tv)).getText()).append('|');
        }
        return titles.toString();
    }

    private static int icon(View view) {
        // Social cells are ImageViews themselves, while drawer rows keep their image in icon_iv.
        ImageView image = view instanceof ImageView ? (ImageView) view : view.findViewById(R.id.icon_iv);
        // getCreatedFromResId gives the drawable id the image was set from, which shows which icon
        // a row received.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static Intent tap(DrawerActivity activity, View row) {
        // Returns null when the tap started nothing.
        row.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void backClosesAnOpenDrawerFirstThenFinishes() {
        MainActivity activity = main();
        // Back closes an open drawer and leaves the activity running. Only a back press with the
        // drawer closed finishes the activity.
        activity.openDrawer();
        Screens.settle(activity);
        assertTrue(activity.drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        Screens.settle(activity);
        assertFalse(activity.drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        activity.openDrawer();
        Screens.settle(activity);
        // This is checked without settling, so closeDrawer must report the drawer closed straight
        // away.
        activity.closeDrawer();
        assertFalse(activity.drawer.isDrawerOpen(GravityCompat.START));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guestMenuInOrderAndEachTapStartsItsScreen() {
        // For a guest with the shop on, Login takes the place of Logout and Profile. About, Rules
        // and Support appear because their ids and text are set.
        MainActivity activity = main("shop_enabled", true, "shop_title", "Store", "blog_title", "Blog",
                "about_page_id", "11", "rules_page_id", "12", "support_text", "Call us");
        List<View> rows = rows(activity, R.id.drawerRecycler);
        assertEquals("Search|Login|Store|Store categories|Blog|Blog categories|About us|Rules and regulations|Support|",
                titles(rows));
        // Icons are checked by position: index 1 has the login icon and index 7 the rules icon.
        assertEquals(R.drawable.ic_login, icon(rows.get(1)));
        assertEquals(R.drawable.rules_ic, icon(rows.get(7)));

        // The Search row opens the search dialog, which is recognised by its term field.
        rows.get(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.term_text_et) != null);
        assertEquals(LoginActivity.class.getName(), tap(activity, rows.get(1)).getComponent().getClassName());
        Intent intent = tap(activity, rows.get(2));
        assertEquals(ListingActivity.class.getName(), intent.getComponent().getClassName());
        // The store listing row starts without an isWoo extra, while store categories passes true
        // and both blog rows pass false.
        assertFalse(intent.hasExtra("isWoo"));
        intent = tap(activity, rows.get(3));
        assertEquals(ActivitySelectCategories.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isWoo", false));
        intent = tap(activity, rows.get(4));
        assertEquals(ListingActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("isWoo", true));
        assertFalse(tap(activity, rows.get(5)).getBooleanExtra("isWoo", true));
        // A simple page receives its row title and its page id from settings as extras.
        intent = tap(activity, rows.get(6));
        assertEquals(ActivitySimplePage.class.getName(), intent.getComponent().getClassName());
        assertEquals("About us", intent.getStringExtra("title"));
        assertEquals("11", intent.getStringExtra("pageId"));
        intent = tap(activity, rows.get(7));
        assertEquals("Rules and regulations", intent.getStringExtra("title"));
        assertEquals("12", intent.getStringExtra("pageId"));
    }

    @Test
    public void loggedInMenuOnAnotherScreenHasHomeProfileWalletAndOrders() {
        // blog_status "disable" removes the blog rows, and with no about page or support text
        // those rows are missing too.
        settings("user_id", "7", "shop_enabled", true, "wallet_enabled", "TRUE", "shop_title", "Store",
                "blog_status", "disable", "rules_page_id", "12");
        // Built directly so that a screen other than MainActivity is tested, and only here does a
        // Home row lead the menu.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Called by hand because ProfileActivity, unlike MainActivity, does not call
        // buildDrawerMenu in onCreate.
        activity.buildDrawerMenu();
        List<View> rows = rows(activity, R.id.drawerRecycler);
        assertEquals("Home|Search|Logout|Profile|Wallet|Store|Store categories|Last orders|Rules and regulations|",
                titles(rows));
        assertEquals(R.drawable.ic_home, icon(rows.get(0)));
        // Home starts MainActivity, and the Profile, Wallet and Last orders rows start their own
        // screens.
        assertEquals(MainActivity.class.getName(), tap(activity, rows.get(0)).getComponent().getClassName());
        assertEquals(ProfileActivity.class.getName(), tap(activity, rows.get(3)).getComponent().getClassName());
        assertEquals(WalletActivity.class.getName(), tap(activity, rows.get(4)).getComponent().getClassName());
        assertEquals(ActivityLastOrders.class.getName(), tap(activity, rows.get(7)).getComponent().getClassName());
    }

    @Test
    public void shopStatusWalletFlagAndBlogStatusRules() {
        // With shop_status "Disable" the store rows disappear. blog_status "Disable" with a
        // capital letter keeps both blog rows, while "disable" in other tests removes them.
        MainActivity activity = main("user_id", "7", "shop_enabled", true, "shop_status", "Disable",
                "wallet_enabled", "yes", "blog_status", "Disable", "blog_title", "Blog");
        assertEquals("Search|Logout|Profile|Blog|Blog categories|", titles(rows(activity, R.id.drawerRecycler)));

        // Neither "yes" with a disabled shop status nor "true" with the shop off shows a Wallet
        // row.
        settings("shop_enabled", false, "wallet_enabled", "true");
        // Running buildDrawerMenu again on the same activity rebuilds the list from the current
        // settings.
        activity.buildDrawerMenu();
        assertEquals("Search|Logout|Profile|Blog|Blog categories|", titles(rows(activity, R.id.drawerRecycler)));
    }

    @Test
    public void logoutClearsSettingsClosesTheTaskAndStartsSplash() {
        // With the blog off, a logged-in menu has Logout at index 1, after Search.
        MainActivity activity = main("user_id", "7", "blog_status", "disable");
        Intent intent = tap(activity, rows(activity, R.id.drawerRecycler).get(1));
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // Logout finishes this activity and starts the splash screen, and because every setting is
        // cleared even blog_status reads empty.
        assertTrue(activity.isFinishing());
        assertFalse(activity.settings.isLoggedIn());
        assertEquals("", activity.settings.getBlogStatus());
    }

    @Test
    public void supportDialogShowsHtmlWithLinksAndCloses() {
        // support_text is HTML. For a guest with the blog off and no shop, the rows are Search,
        // Login, Support, so Support is at index 2.
        MainActivity activity = main("support_text", "<b>Call</b> <a href=\"tel:123\">us</a>", "blog_status", "disable");
        rows(activity, R.id.drawerRecycler).get(2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.desc_tv);
        // The tags are rendered rather than shown. "Call us" is 7 characters, so searching spans
        // over 0 to 7 covers the whole text and finds the link.
        assertEquals("Call us", text.getText().toString());
        assertEquals("tel:123", ((Spanned) text.getText()).getSpans(0, 7, URLSpan.class)[0].getURL());
        // LinkMovementMethod makes the link in the text respond to taps.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void drawerLinksOpenTheBrowserOrTheAppAndABadEntryDropsTheRest() {
        // Registers a browser-like activity for https view intents so the test can see which
        // component a drawer link is sent to.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        browser.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        browser.activityInfo.applicationInfo.packageName = "org.browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://")), browser);

        // The fourth entry has no "image". The rows are expected to stop there, so the well-formed
        // "After" entry never appears. A row with an empty value is still shown.
        MainActivity activity = main("blog_status", "disable", "drawer_links", "["
                + "{\"image\":\"insta_ic\",\"title\":\"Site\",\"value\":\"tg://news\"},"
                + "{\"image\":\"telegram_ic\",\"title\":\"Post\",\"value\":\"sr_post\"},"
                + "{\"image\":\"ic_home\",\"title\":\"Empty\",\"value\":\"\"},"
                + "{\"title\":\"Bad\",\"value\":\"x\"},"
                + "{\"image\":\"ic_home\",\"title\":\"After\",\"value\":\"y\"}]");
        List<View> rows = rows(activity, R.id.drawerRecycler);
        // Link rows follow the fixed guest rows, Search and Login.
        assertEquals("Search|Login|Site|Post|Empty|", titles(rows));
        assertEquals(R.drawable.insta_ic, icon(rows.get(2)));

        Intent intent = tap(activity, rows.get(2));
        assertEquals("org.browser.Main", intent.getComponent().getClassName());
        assertEquals("tg://news", intent.getDataString());
        // A value with no scheme, such as "sr_post", goes to the app's own package instead of a
        // browser.
        intent = tap(activity, rows.get(3));
        assertEquals("sr_post", intent.getDataString());
        assertEquals("ir.urna.news", intent.getPackage());
        // A row with an empty value starts nothing when tapped.
        assertNull(tap(activity, rows.get(4)));
    }

    @Test
    public void headerShowsUserWelcomeFrameColourAndBackgroundImage() throws Exception {
        // A guest's header shows the default name and welcome text, and the frame takes
        // main_color.
        MainActivity activity = main("main_color", "00ff00");
        assertEquals("Guest user", ((TextView) activity.findViewById(R.id.username_drawer_tv)).getText().toString());
        assertEquals("Welcome", ((TextView) activity.findViewById(R.id.welcome)).getText().toString());
        assertEquals(Color.GREEN, ((ColorDrawable) activity.findViewById(R.id.drawer_frame).getBackground()).getColor());

        // drawer_background_url can be a local file path, and the image loads asynchronously.
        activity = main("user_id", "7", "user_name", "Sara", "welcome_text", "Hello",
                "drawer_background_url", new File("src/main/res/drawable/ic_home.png").getAbsolutePath());
        assertEquals("Sara", ((TextView) activity.findViewById(R.id.username_drawer_tv)).getText().toString());
        assertEquals("Hello", ((TextView) activity.findViewById(R.id.welcome)).getText().toString());
        View frame = activity.findViewById(R.id.drawer_frame);
        // Allows up to 100 rounds of 50 ms, about 5 seconds, for the main looper to deliver the
        // loaded bitmap.
        for (int i = 0; i < 100 && !(frame.getBackground() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(frame.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void socialNetworksInOrderFourARowEachOpeningItsLink() {
        // The keys are given out of display order. The cells still come out as instagram,
        // telegram, whatsapp, youtube, linkedin, and the unset networks get no cell.
        MainActivity activity = main("linkedin", "https://in/x", "instagram", "https://ig/x",
                "youtube", "https://yt/x", "telegram", "https://t/x", "whatsapp", "https://wa/x");
        RecyclerView social = activity.findViewById(R.id.social_networks_recycler);
        // Four cells fit in a row, so five networks wrap onto two rows.
        assertEquals(4, ((GridLayoutManager) social.getLayoutManager()).getSpanCount());
        List<View> cells = rows(activity, R.id.social_networks_recycler);
        int[] icons = {R.drawable.insta_ic, R.drawable.telegram_ic, R.drawable.whats_ic, R.drawable.youtube_icon, R.drawable.linkedin_ic};
        assertEquals(icons.length, cells.size());
        for (int i = 0; i < icons.length; i++) {
            assertEquals(icons[i], icon(cells.get(i)));
        }
        // Index 3 is the youtube cell, and its tap opens that link with ACTION_VIEW.
        Intent intent = tap(activity, cells.get(3));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://yt/x", intent.getDataString());

        // When every link is empty, the whole grid is GONE.
        settings("linkedin", "", "instagram", "", "youtube", "", "telegram", "", "whatsapp", "");
        assertEquals(View.GONE, main().findViewById(R.id.social_networks_recycler).getVisibility());
    }
}
