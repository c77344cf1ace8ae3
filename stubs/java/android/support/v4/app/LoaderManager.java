// Stand-in for the Android support library's LoaderManager and LoaderCallbacks: hands on to android.app.LoaderManager.
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Loader manager speaking the support API: every call goes to the framework
 * loader manager of the activity or fragment.
 */
public class LoaderManager extends android.app.LoaderManager {

    /**
     * Callbacks of a support loader manager.
     */
    public interface LoaderCallbacks<D> {
        /**
         * Creates the loader for the given id.
         */
        Loader<D> onCreateLoader(int id, Bundle args);

        /**
         * Called when the loader has loaded its data.
         */
        void onLoadFinished(Loader<D> loader, D data);

        /**
         * Called when the loader is reset and its data goes away.
         */
        void onLoaderReset(Loader<D> loader);
    }

    private final android.app.LoaderManager manager;

    /**
     * Holds no loaders itself; all calls and state go to the framework manager, unlike the
     * library's own implementation.
     */
    LoaderManager(android.app.LoaderManager manager) {
        this.manager = manager;
    }

    /**
     * Starts the loader of the given id, or reconnects to it.
     */
    public <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callbacks) {
        return (Loader<D>) manager.initLoader(id, args, new LoaderCallbacksAdapter<D>(callbacks));
    }

    /**
     * Starts the loader of the given id anew.
     */
    public <D> Loader<D> restartLoader(int id, Bundle args, LoaderCallbacks<D> callbacks) {
        return (Loader<D>) manager.restartLoader(id, args, new LoaderCallbacksAdapter<D>(callbacks));
    }

    @Override
    public <D> android.content.Loader<D> initLoader(int id, Bundle args,
            android.app.LoaderManager.LoaderCallbacks<D> callbacks) {
        return manager.initLoader(id, args, callbacks);
    }

    @Override
    public <D> android.content.Loader<D> restartLoader(int id, Bundle args,
            android.app.LoaderManager.LoaderCallbacks<D> callbacks) {
        return manager.restartLoader(id, args, callbacks);
    }

    @Override
    public void destroyLoader(int id) {
        manager.destroyLoader(id);
    }

    @Override
    public <D> android.content.Loader<D> getLoader(int id) {
        return manager.getLoader(id);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        manager.dump(prefix, fd, writer, args);
    }
}
