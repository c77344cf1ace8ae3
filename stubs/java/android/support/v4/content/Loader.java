// Stand-in for the Android support library's Loader: the members the code calls on android.content.Loader.
package android.support.v4.content;

/**
 * A loader as the code sees it; every support loader is an
 * android.content.Loader (see {@link CursorLoader}), which does the work.
 */
public interface Loader<D> {

    /**
     * @return the id the loader was created with
     */
    int getId();
}
