// Stand-in for the Android support library's ActionBarDrawerToggle (obfuscated `a_2`): a DrawerLayout listener that sets android.app.ActionBar's home indicator.
package android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Ties a drawer layout to the action bar: while enabled, the home button shows
 * the drawer image instead of the theme's up arrow.
 */
public class a_2 implements DrawerLayout.DrawerListener {

    /**
     * The activity whose action bar shows the indicator (mActivity).
     */
    public final Activity a;
    /**
     * Whether a custom up indicator was set (mHasCustomUpIndicator).
     */
    public boolean b;
    /**
     * The theme's up indicator (mHomeAsUpIndicator).
     */
    public Drawable c_3;
    /**
     * The drawer image (mDrawerImage).
     */
    public Drawable d;
    /**
     * Resource of the drawer image (mDrawerImageResource): the app's ic_drawer, else a framework menu icon.
     */
    public final int e;

    final DrawerLayout drawerLayout;
    private boolean drawerIndicatorEnabled = true;

    /**
     * @param activity     activity whose action bar shows the indicator
     * @param drawerLayout drawer layout this toggle listens to
     */
    public a_2(Activity activity, DrawerLayout drawerLayout) {
        this.a = activity;
        this.drawerLayout = drawerLayout;
        int drawerImage = activity.getResources().getIdentifier("ic_drawer", "drawable", activity.getPackageName());
        this.e = drawerImage != 0 ? drawerImage : android.R.drawable.ic_menu_sort_by_size;
        this.c_3 = c();
        this.d = android.support.v4.content.c.a(activity, e);
    }

    /**
     * Puts the indicator matching the toggle's state on the action bar (syncState()).
     */
    public void a() {
        ActionBar actionBar = a.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(drawerIndicatorEnabled ? d : c_3);
        }
    }

    /**
     * Shows the drawer image, or the up arrow, on the home button (setDrawerIndicatorEnabled).
     */
    public void a(boolean enable) {
        drawerIndicatorEnabled = enable;
        a();
    }

    /**
     * @return the up indicator of the activity's theme (getThemeUpIndicator())
     */
    public Drawable c() {
        TypedArray values = a.obtainStyledAttributes(new int[] { android.R.attr.homeAsUpIndicator });
        Drawable indicator = values.getDrawable(0);
        values.recycle();
        return indicator;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        a();
        a(drawerView);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        a();
        b();
    }

    /**
     * Called once a drawer has opened (onDrawerOpened); for subclasses.
     */
    public void a(View drawerView) {
    }

    /**
     * Called once a drawer has closed (onDrawerClosed); for subclasses.
     */
    public void b() {
    }
}
