/*
 * Reads settings from one private SharedPreferences file through a single instance obtained with
 * getInstance. The plain string settings go through get and default to an empty string, so callers
 * never see null for an absent key. The toolbar, colour and shop getters carry their own defaults,
 * and the two JSON getters parse a stored array whose default is []. isLoggedIn derives the login
 * state from user_id, and logout removes every key at once.
 */
package com.sytelor.app.soorin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The app's settings, one SharedPreferences file. Each getter reads the key named after it in
 * snake_case. Colors are stored as hex without the leading '#'.
 */
public class AppPreferences {

    /**
     * Shared across calls, and replaced only when the application context differs from the one it
     * was built with.
     */
    private static AppPreferences instance;
    private final Context context;
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        // Only getInstance calls this constructor, and it always passes the application context,
        // so the instance never holds an activity.
        this.context = context;
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two threads cannot both find it null and build two instances.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        // A new application (a new process) gets its own instance over its own file.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppPreferences(context.getApplicationContext());
        }
        return instance;
    }

    private String get(String key) {
        return preferences.getString(key, "");
    }

    public String getToolbarType() { return preferences.getString("toolbar_type", "first_type"); }
    public String getToolbarItemsColor() { return preferences.getString("toolbar_items_color", "ffffff"); }
    public String getToolbarBackgroundColor() { return preferences.getString("toolbar_background_color", "3f51b5"); }
    public String getMainColor() { return preferences.getString("main_color", "3f51b5"); }
    public boolean isShopEnabled() { return preferences.getBoolean("shop_enabled", false); }
    /**
     * A user counts as logged in when user_id holds at least one character. After logout the key
     * is gone, get returns an empty string, and this returns false.
     */
    public boolean isLoggedIn() { return getUserId().length() > 0; }
    public String getUserId() { return get("user_id"); }
    public String getUserName() { return get("user_name"); }
    public String getToolbarLogoUrl() { return get("toolbar_logo_url"); }
    public String getCartMode() { return get("cart_mode"); }
    public String getGuestShopping() { return get("guest_shopping"); }
    public String getSearchStatus() { return get("search_status"); }
    public String getSubtitle() { return get("subtitle"); }
    public String getShopStatus() { return get("shop_status"); }
    public String getShopTitle() { return get("shop_title"); }
    public String getBlogStatus() { return get("blog_status"); }
    public String getBlogTitle() { return get("blog_title"); }
    public String getWalletEnabled() { return get("wallet_enabled"); }
    public String getAboutPageId() { return get("about_page_id"); }
    public String getRulesPageId() { return get("rules_page_id"); }
    public String getSupportText() { return get("support_text"); }
    public String getWelcomeText() { return get("welcome_text"); }
    public String getDrawerBackgroundUrl() { return get("drawer_background_url"); }
    public String getInstagram() { return get("instagram"); }
    public String getTelegram() { return get("telegram"); }
    public String getWhatsapp() { return get("whatsapp"); }
    public String getAparat() { return get("aparat"); }
    public String getYoutube() { return get("youtube"); }
    public String getTwitter() { return get("twitter"); }
    public String getFacebook() { return get("facebook"); }
    public String getLinkedin() { return get("linkedin"); }

    /**
     * Throws JSONException when the stored text is not a JSON array. An absent key parses as an
     * empty array.
     */
    public JSONArray getDrawerLinks() throws JSONException {
        return new JSONArray(preferences.getString("drawer_links", "[]"));
    }

    public JSONArray getCartItems() throws JSONException {
        return new JSONArray(preferences.getString("cart_items", "[]"));
    }

    public void logout() {
        // clear removes every setting, including colours and flags, so afterwards all getters fall
        // back to their defaults. commit writes before returning. The logout test checks that
        // blog_status reads back empty.
        preferences.edit().clear().commit();
    }
}
