// Stand-in for the Android support library's (appcompat v7) ActionBarActivity: a FragmentActivity whose action bar is android.app.ActionBar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Activity with an action bar, seen through the support API.
 */
public class ActionBarActivity extends FragmentActivity {

    /**
     * The action bar delegate of this activity (mImpl).
     */
    public final ActionBarActivityDelegate n_2 = new ActionBarActivityDelegate(this);

    /**
     * @return the action bar of this activity, or null when its theme has none
     */
    public ActionBar getSupportActionBar() {
        return n_2.b();
    }
}
