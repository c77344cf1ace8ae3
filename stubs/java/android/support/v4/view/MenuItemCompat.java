// Stand-in for the Android support library's MenuItemCompat: hands on to android.view.MenuItem.
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

/**
 * Menu item helpers.
 */
public class MenuItemCompat {

    /**
     * @return the action view of the item
     */
    public static View getActionView(MenuItem item) {
        return item.getActionView();
    }

    /**
     * Sets the action view of the item.
     */
    public static MenuItem setActionView(MenuItem item, View view) {
        return item.setActionView(view);
    }
}
