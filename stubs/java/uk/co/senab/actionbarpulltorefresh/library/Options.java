// Stands in for ActionBar-PullToRefresh 0.9's Options.
package uk.co.senab.actionbarpulltorefresh.library;

/**
 * Attacher options.
 */
public final class Options {

    /** Part of the view's height the user must pull down to start a refresh. */
    public float refreshScrollDistance = 0.5f;
}
