// Stand-in for the Android support library's (appcompat v7) ActionBarActivityDelegate: hands on to Activity.getActionBar().
package android.support.v7.app;

import android.app.Activity;

/**
 * Gives an activity's framework action bar through the support API.
 */
public class ActionBarActivityDelegate {

    final Activity activity;
    private ActionBar actionBar;

    ActionBarActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return the action bar of the activity, or null when its theme has none (getSupportActionBar())
     */
    public ActionBar b() {
        android.app.ActionBar framework = activity.getActionBar();
        if (framework == null) {
            return null;
        }
        if (actionBar == null || actionBar.actionBar != framework) {
            actionBar = new ActionBar(framework);
        }
        return actionBar;
    }
}
