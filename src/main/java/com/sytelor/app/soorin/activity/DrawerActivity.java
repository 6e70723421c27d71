/*
 * Base screen for activities that share a side drawer, a configurable toolbar and loading and
 * error panels. onCreate picks the theme and locale, sets up the window, inflates the shared
 * drawer layout and loads the AppPreferences instance that nearly every other method reads. A
 * subclass is expected to call super.onCreate first, then fill the content area with addContent or
 * addContentFill and call inflateToolbar and buildDrawerMenu, because those methods use settings,
 * container and views that exist only after that setup. The toolbar and the drawer both open the
 * same search dialog, which starts ListingActivity with an isWoo flag and the search term. The
 * cart badge view is kept in a field so onResume can refresh it after another screen changes the
 * cart.
 */
package com.sytelor.app.soorin.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sytelor.app.soorin.utils.General;
import com.sytelor.app.soorin.utils.AppPreferences;
import com.wang.avi.AVLoadingIndicatorView;

import app.core.ui.common.adapters.DrawerAdapter;
import app.core.ui.common.adapters.SocialAdapter;
import app.core.ui.common.models.DrawerItem;
import app.core.ui.common.models.SocialItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import ir.urna.news.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawerActivity extends AppCompatActivity {

    /**
     * The drawer layout, assigned in onCreate. onBackPressed allows it to be null, while
     * openDrawer does not.
     */
    public DrawerLayout drawer;
    /**
     * The drawer's item list. It is assigned only when buildDrawerMenu runs and stays null before
     * that.
     */
    public RecyclerView drawerRecycler;
    /**
     * The content area that addContent and addContentFill insert into. It is assigned in onCreate.
     */
    public LinearLayout container;
    /**
     * Shared preferences wrapper, assigned in onCreate. Every toolbar, drawer, search and cart
     * method reads it, so none of them can run before onCreate.
     */
    public AppPreferences settings;
    View toolbarView;
    /**
     * The cart badge from the most recently inflated toolbar. It stays null if inflateToolbar was
     * never called or the toolbar type matched neither branch, which is why onResume checks it for
     * null.
     */
    ImageView cartDot;


    /** The toolbar items color, or the primary color when the stored one does not parse. */
    int toolbarItemsColor() {
        try {
            // The stored value has no leading '#', so one is added before parsing. For example, a
            // stored "ff0000" parses as red, while an empty or malformed value throws and falls
            // through to the primary color.
            return Color.parseColor("#"+settings.getToolbarItemsColor());
        }
        catch (Exception ex){
            return getResources().getColor(R.color.colorPrimary);
        }
    }

    public void inflateToolbar(Context context , String title ){

        // Only the exact lowercase "first_type" selects this layout, while the second branch
        // compares case-insensitively. Any other value inflates nothing, and the previous toolbar
        // and cartDot are left as they were.
        if (settings.getToolbarType().equals("first_type")){
            toolbarView = LayoutInflater.from(context).inflate(R.layout.material_toolbar, null, false);

            // With a null title the title view keeps whatever text the layout gives it.
            if (title != null) {
                TextView title_tv = toolbarView.findViewById(R.id.title_tv);
                title_tv.setText(title);
                title_tv.setTextColor(toolbarItemsColor());
            }

            LinearLayout toolbarMain = toolbarView.findViewById(R.id.toolbar_main);
            try {
                // Same '#' prefixing as toolbarItemsColor, but an unparsable background color
                // falls back to white instead of the primary color.
                toolbarMain.setBackgroundColor(Color.parseColor("#"+settings.getToolbarBackgroundColor()));
            }
            catch (Exception ex){
                toolbarMain.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            ImageView back_iv = toolbarView.findViewById(R.id.back_iv);
            back_iv.setColorFilter(toolbarItemsColor());

            back_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow finishes this activity rather than going through
                    // onBackPressed, so an open drawer does not intercept it.
                    finish();
                }
            });

            ImageView logo_toolbar = toolbarView.findViewById(R.id.logo_toolbar);

            String logoUrl = settings.getToolbarLogoUrl();
            // The logo shows only for a non-empty URL that is not the literal text "false",
            // compared case-insensitively. For example, "FALSE" hides it.
            if (logoUrl.length()!=0 && !logoUrl.equalsIgnoreCase("false")){
                logo_toolbar.setVisibility(View.VISIBLE);
            }
            else {
                logo_toolbar.setVisibility(View.GONE);
            }

            // The image is requested at 100×100 pixels whether or not the view was hidden above.
            Glide.with(this).load(logoUrl).apply(new RequestOptions().override(100,100)).into(logo_toolbar);

            ImageView drawer_iv = toolbarView.findViewById(R.id.drawer_iv);
            drawer_iv.setColorFilter(toolbarItemsColor());

            ImageView cart_iv = toolbarView.findViewById(R.id.cart_iv);
            cartDot = toolbarView.findViewById(R.id.dot_shopping_cart);
            cart_iv.setColorFilter(toolbarItemsColor());

            // The cart icon needs both the shop to be enabled and a cart mode other than
            // "disable". In every other case the icon and its badge are removed from the layout.
            if (settings.isShopEnabled()) {
                if (!settings.getCartMode().equalsIgnoreCase("disable")) {
                    cart_iv.setVisibility(View.VISIBLE);
                    cart_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // When guest shopping is "yes" the cart opens without a login check.
                            // Otherwise a logged-out user gets a toast and is sent to the login
                            // screen instead.
                            if (settings.getGuestShopping().equalsIgnoreCase("yes")) {
                                startActivity(new Intent(DrawerActivity.this, ActivityCart.class));
                            } else {

                                if(settings.isLoggedIn()){
                                    startActivity(new Intent(DrawerActivity.this, ActivityCart.class));
                                }
                                else {
                                    Toast.makeText(DrawerActivity.this, R.string.you_should_login_first, Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(DrawerActivity.this, LoginActivity.class));
                                }
                            }
                        }
                    });
                    // Sets the badge's initial state from the stored cart contents. onResume
                    // repeats this through the cartDot field.
                    updateCartVisibility(cartDot);
                }
                else {
                    cart_iv.setVisibility(View.GONE);
                    cartDot.setVisibility(View.GONE);
                }
            }
            else {
                cart_iv.setVisibility(View.GONE);
                cartDot.setVisibility(View.GONE);
            }

            ImageView search_header_iv = toolbarView.findViewById(R.id.search_header_iv);
            search_header_iv.setColorFilter(toolbarItemsColor());

            // A search status of "disable", in any letter case, hides the search icon. Any other
            // value, including an empty one, shows it.
            if (settings.getSearchStatus().equalsIgnoreCase("disable")) {
                search_header_iv.setVisibility(View.GONE);
            }
            else {
                search_header_iv.setVisibility(View.VISIBLE);
                search_header_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showSearchDialog();
                    }
                });
            }

            drawer_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDrawer();
                }
            });

            // toolbar_ll comes from the base layout set in onCreate. Clearing it first means
            // calling inflateToolbar again replaces the old toolbar instead of stacking a second
            // one above it.
            LinearLayout toolbarLayout = findViewById(R.id.toolbar_ll);
            if (toolbarLayout.getChildCount() > 0 )
                toolbarLayout.removeAllViews();

            toolbarLayout.addView(toolbarView,0);

        }
        else if (settings.getToolbarType().equalsIgnoreCase("second_type")) {

            // The second layout mirrors the first, with the addition of a subtitle taken from
            // settings.
            toolbarView = LayoutInflater.from(context).inflate(R.layout.secont_type_toolbar, null, false);

            // The subtitle is also set only when a title is given, so a null title leaves both
            // text views as the layout defines them.
            if (title != null) {
                TextView title_tv = toolbarView.findViewById(R.id.title_tv);
                title_tv.setText(title);
                title_tv.setTextColor(toolbarItemsColor());

                TextView subtitle_tv = toolbarView.findViewById(R.id.subtitle_tv);
                subtitle_tv.setText(settings.getSubtitle());
                subtitle_tv.setTextColor(toolbarItemsColor());
            }

            final LinearLayout toolbarMain = toolbarView.findViewById(R.id.toolbar_main);
            try {
                toolbarMain.setBackgroundColor(Color.parseColor("#" + settings.getToolbarBackgroundColor()));
            } catch (Exception ex) {
                toolbarMain.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            ImageView back_iv = toolbarView.findViewById(R.id.back_iv);
            back_iv.setColorFilter(toolbarItemsColor());

            ImageView cart_iv = toolbarView.findViewById(R.id.cart_iv);
            cartDot = toolbarView.findViewById(R.id.dot_shopping_cart);
            cart_iv.setColorFilter(toolbarItemsColor());

            if (settings.isShopEnabled()) {
                if (!settings.getCartMode().equalsIgnoreCase("disable")) {
                    cart_iv.setVisibility(View.VISIBLE);
                    cart_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (settings.getGuestShopping().equalsIgnoreCase("yes")) {
                                startActivity(new Intent(DrawerActivity.this, ActivityCart.class));
                            } else {

                                if(settings.isLoggedIn()){
                                    startActivity(new Intent(DrawerActivity.this, ActivityCart.class));
                                }
                                else {
                                    Toast.makeText(DrawerActivity.this, R.string.you_should_login_first, Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(DrawerActivity.this, LoginActivity.class));
                                }
                            }
                        }
                    });
                    // The same badge refresh as in the first toolbar type.
                    updateCartVisibility(cartDot);
                }
                else {
                    cart_iv.setVisibility(View.GONE);
                    cartDot.setVisibility(View.GONE);
                }
            }
            else {
                cart_iv.setVisibility(View.GONE);
                cartDot.setVisibility(View.GONE);
            }

            // As in the first type, the back arrow finishes the activity directly.
            back_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            ImageView logo_toolbar = toolbarView.findViewById(R.id.logo_toolbar);

            String logoUrl = settings.getToolbarLogoUrl();
            if (logoUrl.length()!=0 && !logoUrl.equalsIgnoreCase("false")){
                logo_toolbar.setVisibility(View.VISIBLE);
            }
            else {
                logo_toolbar.setVisibility(View.GONE);
            }

            Glide.with(this).load(logoUrl).apply(new RequestOptions().override(100,100)).into(logo_toolbar);

            ImageView drawer_iv = toolbarView.findViewById(R.id.drawer_iv);
            drawer_iv.setColorFilter(toolbarItemsColor());
            drawer_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDrawer();
                }
            });

            ImageView search_header_iv = toolbarView.findViewById(R.id.search_header_iv);
            search_header_iv.setColorFilter(toolbarItemsColor());
            if (settings.getSearchStatus().equalsIgnoreCase("disable")) {
                search_header_iv.setVisibility(View.GONE);
            }
            else {
                search_header_iv.setVisibility(View.VISIBLE);
                search_header_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showSearchDialog();
                    }
                });
            }

            // As above, existing toolbar views are cleared before the new toolbar is inserted at
            // the top.
            LinearLayout toolbarLayout = findViewById(R.id.toolbar_ll);
            if (toolbarLayout.getChildCount() > 0 )
                toolbarLayout.removeAllViews();

            toolbarLayout.addView(toolbarView,0);
        }


    }

    /**
     * Inflating with a null parent means the layout's own root layout attributes are not applied.
     * The container's default LinearLayout params are used instead. Index 0 places the view before
     * the container's existing children.
     */
    public void addContent(int layout){

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(layout, null, false);

        container.addView(contentView , 0);

    }
    /**
     * Same as addContent, except the inflated view is forced to match the container's width and
     * height.
     */
    public void addContentFill(int layout){

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(layout, null, false);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(contentView , 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when no drawer exists or it
        // is already closed.
        if (drawer == null || !drawer.isDrawerOpen(GravityCompat.START)) {
            super.onBackPressed();
        }

        else {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be chosen before setContentView to take effect, so this runs first. On
        // API levels below 17 neither theme nor locale is set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            String language = getString(R.string.LANG);

            // The LANG string resource decides direction. "fa" selects the RTL theme and Persian
            // locale, and anything else selects the LTR theme and English.
            if (language.equalsIgnoreCase("fa")) {

                setTheme(R.style.AppThemeRTL);

                Locale newLocale = new Locale("fa");
                Configuration configuration = getResources().getConfiguration();
                configuration.setLayoutDirection(newLocale);
                configuration.setLocale(newLocale);
                createConfigurationContext(configuration);
                // Updating the shared Resources makes later string and layout lookups in this
                // activity use the chosen locale and layout direction.
                getResources().updateConfiguration(configuration,
                        getResources().getDisplayMetrics());

            }
            else {
                setTheme(R.style.AppThemeLTR);
                Configuration configuration = getResources().getConfiguration();
                configuration.setLayoutDirection(Locale.ENGLISH);
                configuration.setLocale(Locale.ENGLISH);
                createConfigurationContext(configuration);
                getResources().updateConfiguration(configuration,
                        getResources().getDisplayMetrics());

            }

        }

        Window w = getWindow();
        // Clearing the translucent flag and asking to draw the system bar backgrounds lets the
        // explicit status bar color below take effect.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.BLACK);

        setContentView(R.layout.base_drawer_activity);
        // Every screen built on this base is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Preferences are loaded only after setContentView. Any method that reads settings
        // therefore depends on this line having run.
        settings = AppPreferences.getInstance(this);
        drawer = findViewById(R.id.drawerLayout);
        container = findViewById(R.id.containerMain);

    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // cartDot is null until a toolbar has been inflated. The try block swallows any
            // failure from reading the stored cart.
            if (cartDot!=null) {
                updateCartVisibility(cartDot);
            }
        } catch (Exception ex) {
        }
    }

    public void closeDrawer(){
         if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            // Unlike onBackPressed, this closes the drawer without animation. It is a no-op when
            // the drawer is missing or already closed.
            drawer.closeDrawer(GravityCompat.START , false );
        }
    }

    public void hideStatusViews() {

        // findViewById returns null when the current layout lacks these views. The resulting
        // exception is caught, so calling this on a screen without status panels does nothing.
        try {
            findViewById(R.id.error_ll).setVisibility(View.GONE);
            findViewById(R.id.loading_ll).setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    public final String getActivityName() {
        // Returns the fully qualified runtime class name of the subclass, such as
        // "com.sytelor.app.soorin.activity.MainActivity". buildDrawerMenu matches it by substring.
        return getClass().getName();
    }

    public void openDrawer() {
        drawer.openDrawer(GravityCompat.START);
    }

    void loadUserAvatar() {
        // Sends a form-encoded POST to the shared API URL through the shared request queue. Only
        // the success path changes the UI.
        General.getInstance().addToRequestQueue(new StringRequest(Request.Method.POST, General.getInstance().getApiUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The response must be a JSON object with a "url" key. A missing key or
                    // non-JSON body throws inside the try, and the drawer image is left as it was.
                    String url = jsonObject.get("url").toString();

                    ImageView side_image_iv = findViewById(R.id.side_image_iv);
                    // The tint is removed first so the loaded photo shows in its own colors, and
                    // it is then cropped to a circle.
                    side_image_iv.clearColorFilter();

                    Glide.with(DrawerActivity.this).load(url).apply(new RequestOptions().circleCrop()).into(side_image_iv);


                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            // Network and server errors are ignored, so a failed request leaves the default image
            // in place.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The server selects the operation by the "action" field. The user id comes from
                // stored preferences at the moment the request sends its parameters.
                params.put("action", "getUserAvatar");
                params.put("userId", settings.getUserId());
                return params;
            }
        });
    }

    /**
     * Rebuilds the drawer on each call from current preferences. Items appear in the order they
     * are added, which is the order of the code below.
     */
    public void buildDrawerMenu() {

        List<DrawerItem> items = new ArrayList<>();

        // The Home entry is dropped for any class whose fully qualified name contains
        // "MainActivity" anywhere, not only for an exact match.
        if(!getActivityName().contains("MainActivity")) {
            items.add(new DrawerItem(getString(R.string.home), R.drawable.ic_home, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(DrawerActivity.this, MainActivity.class);
                    startActivity(i);
                }
            }));
        }

        final TextView username_drawer_tv = findViewById(R.id.username_drawer_tv);

        if (settings.isLoggedIn()) {
            username_drawer_tv.setText(settings.getUserName());
        } else {
            username_drawer_tv.setText(getString(R.string.guest_user));
        }

        items.add(new DrawerItem(getString(R.string.search), R.drawable.ic_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        }));

        // Logged-in users get Logout, Profile and, when the shop is enabled and the wallet flag is
        // "true", Wallet. Logged-out users get only Login.
        if(settings.isLoggedIn()) {

            items.add(new DrawerItem(
                    getString(R.string.logout),
                    R.drawable.ic_log_out,
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settings.logout();
                    // finishAffinity closes every activity in this task before the splash screen
                    // starts, so the user cannot navigate back into logged-in screens.
                    finishAffinity();
                    startActivity(new Intent(DrawerActivity.this, SplashActivity.class));
                }
            }));

            items.add(new DrawerItem(
                    getString(R.string.profile),
                    R.drawable.profile_ic,
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(DrawerActivity.this, ProfileActivity.class));
                }
            }));

            if (settings.isShopEnabled()){
                if (settings.getWalletEnabled().equalsIgnoreCase("true")){
                    items.add(new DrawerItem(
                            getString(R.string.wallet),
                            R.drawable.wallet_ic,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(DrawerActivity.this, WalletActivity.class));
                                }
                            }));
                }
            }

        } else {
            items.add(new DrawerItem(
                    getString(R.string.login),
                    R.drawable.ic_login,
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(DrawerActivity.this, LoginActivity.class);
                    startActivity(i);
                }
            }));
        }

        if (settings.isShopEnabled()) {

            // Shop entries need the shop enabled and a shop status other than "disable". Last
            // Orders also requires a login.
            if (!settings.getShopStatus().equalsIgnoreCase("disable")) {
                items.add(new DrawerItem(settings.getShopTitle(), R.drawable.ic_shopping_basket, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(DrawerActivity.this, ListingActivity.class));
                    }
                }));

                // The categories label is a shared template in which "xxxx" is replaced by a
                // title. With a shop title of "Store", each "xxxx" in the template becomes
                // "Store".
                items.add(new DrawerItem(getString(R.string.categories_shop).replace("xxxx", settings.getShopTitle()), R.drawable.filter_ic, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(DrawerActivity.this, ActivitySelectCategories.class);
                        i.putExtra("isWoo", true);
                        startActivity(i);
                    }
                }));

                if(settings.isLoggedIn()) {
                    items.add(new DrawerItem(getString(R.string.last_orders), R.drawable.last_orders_ic, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(DrawerActivity.this, ActivityLastOrders.class));
                        }
                    }));
                }

            }

        }


        // Unlike most checks here, this comparison is case-sensitive, so only the exact value
        // "disable" hides the blog entries.
        if (!settings.getBlogStatus().equals("disable")) {

            items.add(new DrawerItem(settings.getBlogTitle(), R.drawable.blog_ic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DrawerActivity.this, ListingActivity.class);
                    intent.putExtra("isWoo", false);
                    startActivity(intent);
                }
            }));

            // Reuses the shop categories template with the blog title. isWoo false sends the
            // categories screen down its blog path.
            items.add(new DrawerItem(getString(R.string.categories_shop).replace("xxxx", settings.getBlogTitle()), R.drawable.blog_categories_ic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(DrawerActivity.this, ActivitySelectCategories.class);
                    i.putExtra("isWoo", false);
                    startActivity(i);
                }
            }));

        }

        // The About and Rules entries appear only when a page id is stored. The id travels to
        // ActivitySimplePage together with the title.
        if (!settings.getAboutPageId().equalsIgnoreCase("")) {
            items.add(new DrawerItem(getString(R.string.about_us), R.drawable.about_ic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(DrawerActivity.this, ActivitySimplePage.class);
                    i.putExtra("title", getString(R.string.about_us));
                    i.putExtra("pageId", settings.getAboutPageId());
                    startActivity(i);
                }
            }));
        }

        if (!settings.getRulesPageId().equalsIgnoreCase("")) {
            items.add(new DrawerItem(getString(R.string.rules_and_reg), R.drawable.rules_ic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(DrawerActivity.this, ActivitySimplePage.class);
                    i.putExtra("title", getString(R.string.rules_and_reg));
                    i.putExtra("pageId", settings.getRulesPageId());
                    startActivity(i);
                }
            }));
        }

        if(settings.getSupportText().length() > 0) {
            items.add(new DrawerItem(getString(R.string.support), R.drawable.support_ic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog supportDialog = new Dialog(DrawerActivity.this);
                    supportDialog.setContentView(R.layout.support_dialog);
                    TextView desc_tv=supportDialog.findViewById(R.id.desc_tv);

                    // The support text is rendered as HTML, and LinkMovementMethod makes any links
                    // in it tappable.
                    desc_tv.setText( Html.fromHtml(settings.getSupportText(), null,null));
                    desc_tv.setMovementMethod(LinkMovementMethod.getInstance());

                    supportDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            supportDialog.dismiss();
                        }
                    });

                    // A transparent window background lets the dialog layout's own shape show
                    // without the default dialog frame.
                    supportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    supportDialog.show();
                }
            }));
        }

        try {
            // Each element must be an object with "image", "title" and "value". If one is
            // malformed, the exception ends the loop, so earlier links stay in the drawer and that
            // entry and all later ones are dropped.
            JSONArray drawLinks = settings.getDrawerLinks();
            for (int i = 0; i < drawLinks.length(); i++) {
                JSONObject obj = drawLinks.getJSONObject(i);
                String imageName = obj.get("image").toString();
                String text = obj.get("title").toString();
                final String value =  obj.get("value").toString();

                // This constructor takes the icon as a name string instead of a drawable resource
                // id, matching the "image" field in the stored data.
                items.add(new DrawerItem(text, imageName, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // An empty value makes the item do nothing when tapped.
                        if (value.length() > 0) {

                            // "sr_" links are handled inside the app, everything else goes to the default browser
                            if (value.startsWith("http") || !value.startsWith("sr_")) {

                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"));
                                ResolveInfo resolveInfo = getPackageManager().resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
                                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
                                webIntent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                                startActivity(webIntent);

                            } else {
                                intent.setData(Uri.parse(value));
                                // Limiting the intent to this package means only activities in the
                                // same app can receive the "sr_" URI.
                                intent.setPackage("ir.urna.news");
                                startActivity(intent);

                            }
                        }
                    }
                }));
            }
        }catch (Exception ex){}

        drawerRecycler = findViewById(R.id.drawerRecycler);
        // Detaching the old adapter and layout manager before setting new ones lets a repeated
        // call swap in the freshly built list cleanly.
        drawerRecycler.setAdapter(null);
        drawerRecycler.setLayoutManager(null);
        drawerRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        drawerRecycler.setAdapter(new DrawerAdapter(this, items));

        TextView welcome = findViewById(R.id.welcome);

        // An empty stored welcome text falls back to the built-in welcome string.
        if (settings.getWelcomeText().length() > 0) {
            welcome.setText(settings.getWelcomeText());
        } else {
            welcome.setText(getString(R.string.welcome));
        }

        final FrameLayout drawer_frame = findViewById(R.id.drawer_frame);

        // The frame is first filled with the main color and is then replaced by the background
        // image if that loads.
        if (drawer_frame != null) {
            drawer_frame.setBackgroundColor(Color.parseColor("#" + settings.getMainColor()));
        }

        String backimg = settings.getDrawerBackgroundUrl();
        Glide.with(this).load(backimg).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                try {
                    // The try covers a layout without drawer_frame, in which case the loaded image
                    // is discarded.
                    drawer_frame.setBackground(drawable);
                } catch (Exception ex) {
                }
            }
        });

        RecyclerView social_networks_recycler = findViewById(R.id.social_networks_recycler);
        List<SocialItem> socialItems = new ArrayList<>();

        // Social icons appear in this fixed order and only for non-empty values. Each value is
        // passed to SocialAdapter as is.
        if (settings.getInstagram().length() > 0) {
            socialItems.add(new SocialItem(R.drawable.insta_ic, settings.getInstagram()));
        }

        if (settings.getTelegram().length() > 0) {
            socialItems.add(new SocialItem(R.drawable.telegram_ic, settings.getTelegram()));
        }

        if (settings.getWhatsapp().length() > 0) {
            socialItems.add(new SocialItem(R.drawable.whats_ic, settings.getWhatsapp()));
        }

        if (settings.getAparat().length() > 0) {
            socialItems.add(new SocialItem(R.drawable.aparat_logo, settings.getAparat()));
        }

        if (settings.getYoutube().length() > 0) {
            socialItems.add(new SocialItem(R.drawable.youtube_icon, settings.getYoutube()));
        }

        if (settings.getTwitter().length() > 0) {
            socialItems.add(new SocialItem(R.drawable.twitter_ic, settings.getTwitter()));
        }

        if (settings.getFacebook().length() > 0) {
            socialItems.add(new SocialItem(R.drawable.facebook_ic, settings.getFacebook()));
        }

        if (settings.getLinkedin().length() > 0) {
            socialItems.add(new SocialItem(R.drawable.linkedin_ic, settings.getLinkedin()));
        }

        if (socialItems.size() > 0) {
            SocialAdapter socialAdapter = new SocialAdapter(this, socialItems);
            // Four columns per row, so for example five configured networks fill one row of four
            // and start a second row with one.
            social_networks_recycler.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
            social_networks_recycler.setAdapter(socialAdapter);
        } else {
            // With no networks configured the whole list is hidden instead of left as empty space.
            social_networks_recycler.setVisibility(View.GONE);
        }

        // The avatar request is sent only for a logged-in user, since it needs the stored user id.
        if (settings.isLoggedIn())
            loadUserAvatar();
    }

    /**
     * Shows the loading panel and hides the error panel, the reverse of showErrorWithRetry.
     * hideStatusViews hides both.
     */
    public void showLoading() {

        ((AVLoadingIndicatorView) findViewById(R.id.avi)).setIndicatorColor(Color.parseColor("#" + settings.getMainColor()));

        try {
            findViewById(R.id.error_ll).setVisibility(View.GONE);
            findViewById(R.id.loading_ll).setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }

        // The keyboard is closed so it does not cover the loading indicator.
        General.hideKeyboard(this);
    }

    public void showSearchDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_search);

        final EditText termEditText = dialog.findViewById(R.id.term_text_et);
        View radios_ll = dialog.findViewById(R.id.ll_radios);

        // The blog and shop choice appears only when the shop is enabled and shop status and cart
        // mode are not both "disable". Otherwise the row is hidden.
        if (settings.isShopEnabled()) {
            if (settings.getShopStatus().equalsIgnoreCase("disable") && settings.getCartMode().equalsIgnoreCase("disable")) {
                radios_ll.setVisibility(View.GONE);
            } else {
                radios_ll.setVisibility(View.VISIBLE);
                final RadioButton blogButton = dialog.findViewById(R.id.blog_rb);
                blogButton.setText(settings.getBlogTitle());
                final RadioButton shopButton = dialog.findViewById(R.id.shop_rb);
                shopButton.setText(settings.getShopTitle());
                // Each listener unchecks the other button when it becomes checked, so at most one
                // of the two is checked at a time.
                blogButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            shopButton.setChecked(false);
                        }
                    }
                });

                shopButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            blogButton.setChecked(false);
                        }
                    }
                });
            }

        } else {
            radios_ll.setVisibility(View.GONE);
        }

        dialog.findViewById(R.id.yes_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type;
                // The search targets the shop only when the shop is enabled and its button is
                // checked. Every other case, including a hidden choice row, searches the blog.
                if (settings.isShopEnabled() && ((RadioButton) dialog.findViewById(R.id.shop_rb)).isChecked()) {
                    type = "shop";
                } else {
                    type = "blog";
                }
                String searchTerm = termEditText.getText().toString();

                // An empty term shows a toast and leaves the dialog open for another try.
                if (searchTerm.length() == 0) {
                    Toast.makeText(DrawerActivity.this, R.string.please_enter_text, Toast.LENGTH_SHORT).show();
                } else {
                    try {

                        Intent intent;
                        if (type.equalsIgnoreCase("blog")) {
                            intent = new Intent(DrawerActivity.this, ListingActivity.class);
                            intent.putExtra("isWoo", false);
                        } else {
                            intent = new Intent(DrawerActivity.this, ListingActivity.class);
                            intent.putExtra("isWoo", true);
                        }
                        // Both branches start the same ListingActivity. Only the isWoo flag
                        // differs, and the term goes along as "search_text".
                        intent.putExtra("search_text", searchTerm);
                        startActivity(intent);
                        General.hideKeyboard(DrawerActivity.this);
                        // The dialog is dismissed only after a successful start. If the start
                        // throws, the exception is swallowed and the dialog stays open.
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        });
        termEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing the keyboard's search action runs the same handler as the confirm card,
                // so empty-term validation also applies here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    dialog.findViewById(R.id.yes_card).callOnClick();
                    return true;
                }
                return false;
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * Takes the badge as a parameter instead of reading the field, so the caller chooses which
     * toolbar's badge to update.
     */
    public void updateCartVisibility(ImageView cartDot) {

        if (settings.isShopEnabled()) {
            try {
                // A non-empty stored cart shows the dot. An empty cart makes it INVISIBLE, which
                // keeps its space so the icon does not shift.
                if (settings.getCartItems().length() > 0) {
                    cartDot.setVisibility(View.VISIBLE);
                } else {
                    cartDot.setVisibility(View.INVISIBLE);

                }
            } catch (Exception e) {
            }
        }
        else {
            // With the shop disabled the dot is GONE, which also removes the space it takes.
            cartDot.setVisibility(View.GONE);

        }
    }

    /**
     * Shows the error panel with a retry button tinted in the main color. The panel stays visible
     * until the caller switches panels again, for example by calling showLoading from inside the
     * runnable.
     */
    public void showErrorWithRetry(final Runnable runnable) {

        try {
            findViewById(R.id.error_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.loading_ll).setVisibility(View.GONE);
            ((CardView) findViewById(R.id.retry)).setCardBackgroundColor(Color.parseColor("#" + settings.getMainColor()));
            // Every tap runs the same runnable again. This method does not limit repeated retries
            // or hide the panel itself.
            findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    runnable.run();
                }
            });
        } catch (Exception e) {
        }

    }

}
