// Stand-in for the Android support library's Fragment: hands on to android.app.Fragment.
package android.support.v4.app;

/**
 * Support fragment: the framework fragment, whose loader manager speaks the support API.
 */
public class Fragment extends android.app.Fragment {

    /**
     * Loader manager of this fragment.
     *
     * @return the framework loader manager seen through the support API
     */
    @Override
    public LoaderManager getLoaderManager() {
        return new LoaderManager(super.getLoaderManager());
    }
}
