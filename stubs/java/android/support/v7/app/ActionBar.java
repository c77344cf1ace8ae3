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
     * Shows or hides the up affordance on the home button.
     */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /**
     * Sets the icon from a drawable resource.
     */
    public void setIcon(int resId) {
        actionBar.setIcon(resId);
    }

    /**
     * Sets the display options.
     */
    public void setDisplayOptions(int options) {
        actionBar.setDisplayOptions(options);
    }

    /**
     * Sets the background of the bar.
     */
    public void setBackgroundDrawable(Drawable background) {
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
