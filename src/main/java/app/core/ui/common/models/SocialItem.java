/*
 * A fixed pair of a drawable id and a link string, set once in the constructor.
 */
package app.core.ui.common.models;

/** A social network in the drawer: its icon and the link that a tap opens. */
public class SocialItem {

    public final int icon;
    public final String link;

    public SocialItem(int icon, String link) {
        this.icon = icon;
        this.link = link;
    }
}
