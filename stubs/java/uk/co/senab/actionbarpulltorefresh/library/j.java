// Stands in for ActionBar-PullToRefresh 0.9's Options (obfuscated as library.j).
package uk.co.senab.actionbarpulltorefresh.library;

/**
 * Attacher options.
 */
public final class j {

    /** Part of the view's height the user must pull down to start a refresh (refreshScrollDistance). */
    public float d_3 = 0.5f;
}
