// Stand-in for the Android support library's ActionBarDrawerToggle: a DrawerLayout listener that sets android.app.ActionBar's home indicator.
package android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Ties a drawer layout to the action bar: while enabled, the home button shows
 * the drawer image instead of the theme's up arrow.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final Activity activity;
    /**
     * The theme's up indicator.
     */
    private Drawable homeAsUpIndicator;
    /**
     * The drawer image.
     */
    private Drawable drawerImage;
    /**
     * Resource of the drawer image: the app's ic_drawer, else a framework menu icon.
     */
    private final int drawerImageResource;

    final DrawerLayout drawerLayout;
    private boolean drawerIndicatorEnabled = true;

    /**
     * @param activity     activity whose action bar shows the indicator
     * @param drawerLayout drawer layout this toggle listens to
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        // The image is looked up by the name ic_drawer; the support library's toggle takes it as a
        // constructor argument.
        int drawerImage = activity.getResources().getIdentifier("ic_drawer", "drawable", activity.getPackageName());
        this.drawerImageResource = drawerImage != 0 ? drawerImage : android.R.drawable.ic_menu_sort_by_size;
        this.homeAsUpIndicator = getThemeUpIndicator();
        this.drawerImage = activity.getDrawable(drawerImageResource);
    }

    /**
     * Puts the indicator matching the toggle's state on the action bar.
     */
    public void syncState() {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(drawerIndicatorEnabled ? drawerImage : homeAsUpIndicator);
        }
    }

    /**
     * Shows the drawer image, or the up arrow, on the home button.
     */
    public void setDrawerIndicatorEnabled(boolean enable) {
        drawerIndicatorEnabled = enable;
        syncState();
    }

    /**
     * Reloads the images, which may differ in the new configuration.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        homeAsUpIndicator = getThemeUpIndicator();
        drawerImage = activity.getDrawable(drawerImageResource);
        syncState();
    }

    /**
     * @return the up indicator of the activity's theme
     */
    private Drawable getThemeUpIndicator() {
        TypedArray values = activity.obtainStyledAttributes(new int[] { android.R.attr.homeAsUpIndicator });
        Drawable indicator = values.getDrawable(0);
        values.recycle();
        return indicator;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        syncState();
    }
}
