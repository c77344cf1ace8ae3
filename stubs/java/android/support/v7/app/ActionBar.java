// Stand-in for the Android support library's (appcompat v7) ActionBar: hands on to android.app.ActionBar.
package android.support.v7.app;

import android.graphics.drawable.Drawable;

/**
 * Action bar under the support library's names: each call goes to the
 * framework action bar it wraps.
 */
public class ActionBar {

    final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /**
     * Sets the title from a string resource (setTitle(int)).
     */
    public void b(int resId) {
        actionBar.setTitle(resId);
    }

    /**
     * Sets the title (setTitle(CharSequence)).
     */
    public void a(CharSequence title) {
        actionBar.setTitle(title);
    }

    /**
     * Shows or hides the up affordance on the home button (setDisplayHomeAsUpEnabled).
     */
    public void a(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /**
     * Sets the icon from a drawable resource (setIcon(int)).
     */
    public void a(int resId) {
        actionBar.setIcon(resId);
    }

    /**
     * Sets the display options (setDisplayOptions(int)).
     */
    public void c(int options) {
        actionBar.setDisplayOptions(options);
    }

    /**
     * Sets the background of the bar (setBackgroundDrawable).
     */
    public void a(Drawable background) {
        actionBar.setBackgroundDrawable(background);
    }

    /**
     * Sets the title.
     */
    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }

    /**
     * Sets the title from a string resource.
     */
    public void setTitle(int resId) {
        actionBar.setTitle(resId);
    }

    /**
     * @return the height of the bar
     */
    public int getHeight() {
        return actionBar.getHeight();
    }
}
