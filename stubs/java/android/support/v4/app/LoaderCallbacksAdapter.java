// Part of the stand-in for the support library's LoaderManager: gives support loader callbacks to android.app.LoaderManager.
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;

/**
 * Framework loader callbacks that hand each call on to support loader callbacks.
 */
final class LoaderCallbacksAdapter<D> implements android.app.LoaderManager.LoaderCallbacks<D> {

    final LoaderManager.LoaderCallbacks<D> callbacks;

    LoaderCallbacksAdapter(LoaderManager.LoaderCallbacks<D> callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public android.content.Loader<D> onCreateLoader(int id, Bundle args) {
        // Unlike the library, support loaders must be framework loaders.
        return (android.content.Loader<D>) callbacks.onCreateLoader(id, args);
    }

    @Override
    public void onLoadFinished(android.content.Loader<D> loader, D data) {
        callbacks.onLoadFinished((Loader<D>) loader, data);
    }

    @Override
    public void onLoaderReset(android.content.Loader<D> loader) {
        callbacks.onLoaderReset((Loader<D>) loader);
    }
}
