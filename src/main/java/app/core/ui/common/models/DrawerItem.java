/*
 * Holds one drawer row. Each constructor fills either the icon id or the drawable name and leaves
 * the other as 0 or null, and DrawerAdapter uses that to pick where the icon comes from.
 */
package app.core.ui.common.models;

import android.view.View;

/** A drawer row: a title with an icon id, or with the name of a drawable, and its tap. */
public class DrawerItem {

    public final String title;
    public final int icon;
    public final String imageName;
    public final View.OnClickListener listener;

    public DrawerItem(String title, int icon, View.OnClickListener listener) {
        this.title = title;
        this.icon = icon;
        this.imageName = null;
        this.listener = listener;
    }

    public DrawerItem(String title, String imageName, View.OnClickListener listener) {
        this.title = title;
        this.icon = 0;
        this.imageName = imageName;
        this.listener = listener;
    }
}
