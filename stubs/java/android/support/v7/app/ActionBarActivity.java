// Stand-in for the Android support library's (appcompat v7) ActionBarActivity: a FragmentActivity whose action bar is android.app.ActionBar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Activity with an action bar, seen through the support API.
 */
public class ActionBarActivity extends FragmentActivity {

    private ActionBar actionBar;

    /**
     * @return the action bar of this activity, or null when its theme has none
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar framework = getActionBar();
        if (framework == null) {
            return null;
        }
        if (actionBar == null || actionBar.actionBar != framework) {
            actionBar = new ActionBar(framework);
        }
        return actionBar;
    }
}
