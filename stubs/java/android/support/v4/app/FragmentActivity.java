// Stand-in for the Android support library's FragmentActivity: hands on to android.app.Activity and its fragment and loader managers.
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Activity hosting support fragments: the framework activity, whose loader
 * manager speaks the support API.
 */
public class FragmentActivity extends Activity {

    /**
     * @return the fragment manager of this activity
     */
    public FragmentManager getSupportFragmentManager() {
        // Framework manager; the library returns its support FragmentManager.
        return getFragmentManager();
    }

    /**
     * Rebuilds the options menu.
     */
    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }

    /**
     * @return the loader manager of this activity
     */
    public LoaderManager getSupportLoaderManager() {
        return new LoaderManager(getLoaderManager());
    }
}
