/*
 * Robolectric tests for DrawerActivity seen through MainActivity. They cover how the toolbar type
 * and colour settings shape the toolbar, when the cart icon and its dot appear, and how the search
 * dialog chooses the shop or blog listing. They also cover where added content goes and how the
 * loading and error views switch. Screens.main is called with alternating keys and values, and
 * Screens.settings stores more settings. Within one test the settings add up across calls and
 * reach screens built or resumed afterwards.
 */
package com.sytelor.app.soorin.activity;

import static com.sytelor.app.soorin.activity.Screens.main;
import static com.sytelor.app.soorin.activity.Screens.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;

import com.wang.avi.AVLoadingIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import ir.urna.news.R;

/** The toolbar, cart dot, search dialog, content and status views of a DrawerActivity screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {

    /**
     * The background is cast to ColorDrawable, so this throws ClassCastException for a view whose
     * background is an image or a shape.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Takes the next intent the activity started, and each call uses one up, so the calls must
     * follow the taps in order.
     */
    private static String started(DrawerActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstTypeToolbarShowsSettingsAndItsButtonsWork() {
        // Colours are hex without '#', so ff0000 is red and 00ff00 is green. A non-empty logo url
        // makes the logo visible.
        MainActivity activity = main("toolbar_items_color", "ff0000", "toolbar_background_color", "00ff00",
                "toolbar_logo_url", "http://localhost/logo.png");
        View toolbar = activity.toolbarView;
        assertEquals(Color.RED, ((TextView) toolbar.findViewById(R.id.title_tv)).getCurrentTextColor());
        assertEquals(Color.GREEN, background(toolbar.findViewById(R.id.toolbar_main)));
        assertEquals(View.VISIBLE, toolbar.findViewById(R.id.logo_toolbar).getVisibility());

        // Screens.settle lets the drawer finish opening before isDrawerOpen is checked.
        toolbar.findViewById(R.id.drawer_iv).performClick();
        Screens.settle(activity);
        assertTrue(activity.drawer.isDrawerOpen(GravityCompat.START));

        toolbar.findViewById(R.id.search_header_iv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A second inflateToolbar must replace the old toolbar rather than add another, leaving
        // one child that is a new view.
        activity.inflateToolbar(activity, "Again");
        LinearLayout toolbarLayout = activity.findViewById(R.id.toolbar_ll);
        assertEquals(1, toolbarLayout.getChildCount());
        assertNotSame(toolbar, toolbarLayout.getChildAt(0));

        // The back button of the newly inflated toolbar finishes the activity.
        toolbarLayout.findViewById(R.id.back_iv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondTypeToolbarAddsTheSubtitle() {
        // "Second_Type" still selects the second layout, so the type is matched without regard to
        // case. The items colour is unset, so the default ffffff makes the subtitle white.
        MainActivity activity = main("toolbar_type", "Second_Type", "subtitle", "Daily news");
        TextView subtitle = activity.findViewById(R.id.subtitle_tv);
        assertEquals("Daily news", subtitle.getText().toString());
        assertEquals(Color.WHITE, subtitle.getCurrentTextColor());
        assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());

        activity.findViewById(R.id.drawer_iv).performClick();
        Screens.settle(activity);
        assertTrue(activity.drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void toolbarRulesForBackgroundLogoSearchAndUnknownType() {
        // An unparseable background leaves the toolbar white, and an empty items colour gives the
        // title colorPrimary. A logo url of "FALSE" hides the logo, and a search_status of
        // "Disable" hides the search icon.
        MainActivity activity = main("toolbar_background_color", "not a colour", "toolbar_logo_url", "FALSE",
                "search_status", "Disable", "toolbar_items_color", "");
        int primary = activity.getResources().getColor(R.color.colorPrimary);
        assertEquals(Color.WHITE, background(activity.findViewById(R.id.toolbar_main)));
        assertEquals(primary, ((TextView) activity.findViewById(R.id.title_tv)).getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.logo_toolbar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_header_iv).getVisibility());

        // An unknown type inflates nothing, so toolbarView stays null and toolbar_ll stays empty.
        settings("toolbar_type", "third_type");
        activity = main();
        assertNull(activity.toolbarView);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.toolbar_ll)).getChildCount());

        // In the second type an empty logo url also hides the logo. The earlier "Disable" search
        // status and empty items colour still apply because the settings carry over.
        settings("toolbar_type", "second_type", "toolbar_logo_url", "");
        activity = main();
        assertEquals(View.GONE, activity.findViewById(R.id.logo_toolbar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_header_iv).getVisibility());
        assertEquals(primary, ((TextView) activity.findViewById(R.id.title_tv)).getCurrentTextColor());
    }

    @Test
    public void cartIconByShopAndCartModeAndItsTapByLogin() {
        // With no shop settings, both the cart icon and its dot are GONE.
        MainActivity activity = main();
        assertEquals(View.GONE, activity.findViewById(R.id.cart_iv).getVisibility());
        assertEquals(View.GONE, activity.cartDot.getVisibility());

        // shop_enabled alone is not enough, since cart_mode "DISABLE" also hides the icon.
        activity = main("shop_enabled", true, "cart_mode", "DISABLE");
        assertEquals(View.GONE, activity.findViewById(R.id.cart_iv).getVisibility());

        // shop_enabled true carries over from the call before. A guest's tap shows the login toast
        // and starts LoginActivity.
        activity = main("cart_mode", "enable");
        activity.findViewById(R.id.cart_iv).performClick();
        assertEquals(activity.getString(R.string.you_should_login_first), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), started(activity));

        // guest_shopping "Yes" lets a guest go straight to the cart. A logged-in user reaches the
        // cart even with "no", and the second toolbar type behaves the same way.
        activity = main("guest_shopping", "Yes");
        activity.findViewById(R.id.cart_iv).performClick();
        assertEquals(ActivityCart.class.getName(), started(activity));

        activity = main("guest_shopping", "no", "user_id", "7", "toolbar_type", "second_type");
        activity.findViewById(R.id.cart_iv).performClick();
        assertEquals(ActivityCart.class.getName(), started(activity));
    }

    @Test
    public void cartDotFollowsTheCartAndOnResumeRefreshesIt() {
        // An empty cart makes the dot INVISIBLE, so it keeps its space. The dot becomes GONE only
        // once the shop is off.
        settings("shop_enabled", true, "cart_items", "[]");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(View.INVISIBLE, activity.cartDot.getVisibility());

        settings("cart_items", "[{\"id\":1}]");
        // Settings are read again on resume, so a cart saved elsewhere shows the dot when the
        // screen comes back.
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.cartDot.getVisibility());

        settings("shop_enabled", false);
        controller.pause().resume();
        assertEquals(View.GONE, activity.cartDot.getVisibility());
    }

    @Test
    public void searchDialogStartsListingWithTheTerm() {
        // With the shop on, the radio row is visible and the shop button takes its text from
        // shop_title.
        MainActivity activity = main("shop_enabled", true, "shop_title", "Store", "blog_title", "Blog");
        activity.showSearchDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioButton blog = dialog.findViewById(R.id.blog_rb);
        RadioButton shop = dialog.findViewById(R.id.shop_rb);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_radios).getVisibility());
        assertEquals("Store", shop.getText().toString());
        shop.setChecked(true);
        // Checking shop leaves blog unchecked, so the two buttons act as one group.
        assertFalse(blog.isChecked());

        // An empty term shows a toast and leaves the dialog open.
        dialog.findViewById(R.id.yes_card).performClick();
        assertEquals(activity.getString(R.string.please_enter_text), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.term_text_et)).setText("phone");
        dialog.findViewById(R.id.yes_card).performClick();
        // A shop search starts ListingActivity with isWoo true and the term as search_text, then
        // dismisses the dialog.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListingActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isWoo", false));
        assertEquals("phone", intent.getStringExtra("search_text"));
        assertFalse(dialog.isShowing());

        activity.showSearchDialog();
        dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.shop_rb)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.blog_rb)).setChecked(true);
        // Checking blog after shop unchecks shop.
        assertFalse(((RadioButton) dialog.findViewById(R.id.shop_rb)).isChecked());
        EditText term = dialog.findViewById(R.id.term_text_et);
        term.setText("news");
        // The keyboard's search action submits just like the yes card, and with blog chosen isWoo
        // is false.
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        intent = shadowOf(activity).getNextStartedActivity();
        assertFalse(intent.getBooleanExtra("isWoo", true));
        assertEquals("news", intent.getStringExtra("search_text"));
    }

    @Test
    public void searchRadiosHiddenByShopSettingsAndSearchGoesToTheBlog() {
        // shop_status "disable" hides the radio row even though the shop is enabled.
        MainActivity activity = main("shop_enabled", true, "shop_status", "disable", "cart_mode", "Disable");
        activity.showSearchDialog();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_radios).getVisibility());

        // A dialog opened later on the same activity reflects the changed settings.
        settings("shop_enabled", false);
        activity.showSearchDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_radios).getVisibility());
        ((RadioButton) dialog.findViewById(R.id.shop_rb)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.term_text_et)).setText("x");
        // With the radio row hidden, a checked shop button has no effect and the search goes to
        // the blog with isWoo false.
        dialog.findViewById(R.id.yes_card).performClick();
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isWoo", true));
    }

    @Test
    public void contentGoesFirstInTheContainer() {
        MainActivity activity = main();
        // Each call inserts at index 0, so the view added later ends up first. The fill variant
        // gives that view match_parent width and height: drawer_item is first, and support_dialog
        // with its desc_tv is second.
        activity.addContent(R.layout.support_dialog);
        activity.addContentFill(R.layout.drawer_item);
        View first = activity.container.getChildAt(0);
        assertEquals(2, activity.container.getChildCount());
        assertEquals(R.id.icon_iv, ((ViewGroup) first).getChildAt(0).getId());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, first.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, first.getLayoutParams().height);
        assertTrue(activity.container.getChildAt(1).findViewById(R.id.desc_tv) != null);
    }

    @Test
    public void statusViewsShowLoadingErrorWithRetryAndHide() {
        MainActivity activity = main("main_color", "00ff00");
        View loading = activity.findViewById(R.id.loading_ll);
        View error = activity.findViewById(R.id.error_ll);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so the test can prove that showLoading hides it.
        keyboard.showSoftInput(activity.findViewById(R.id.title_tv), 0);

        activity.showLoading();
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The indicator and the retry card both take main_color, here 00ff00, which is green.
        assertEquals(Color.GREEN, ((AVLoadingIndicatorView) activity.findViewById(R.id.avi)).getIndicatorColor());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        AtomicInteger retries = new AtomicInteger();
        // The error view replaces loading, and each retry tap runs the callback, so the counter
        // shows exactly one call.
        activity.showErrorWithRetry(retries::incrementAndGet);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        CardView retry = activity.findViewById(R.id.retry);
        assertEquals(Color.GREEN, retry.getCardBackgroundColor().getDefaultColor());
        retry.performClick();
        assertEquals(1, retries.get());

        // hideStatusViews sets both the loading and the error views to GONE.
        activity.hideStatusViews();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
    }
}
