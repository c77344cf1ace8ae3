// Stand-in for the Android support library's FragmentActivity: hands on to android.app.Activity and its fragment and loader managers.
package android.support.v4.app;

import android.app.Activity;

/**
 * Activity hosting support fragments: the framework activity, whose fragment
 * and loader managers speak the support API.
 */
public class FragmentActivity extends Activity {

    /**
     * The fragment manager of this activity (getSupportFragmentManager()).
     */
    protected final ad b = new ad(getFragmentManager());

    /**
     * Rebuilds the options menu (supportInvalidateOptionsMenu()).
     */
    public void b() {
        invalidateOptionsMenu();
    }

    /**
     * @return the loader manager of this activity (getSupportLoaderManager())
     */
    public LoaderManager c() {
        return new LoaderManager(getLoaderManager());
    }
}
