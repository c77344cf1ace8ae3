package com.zalnorex.bhost.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;

/**
 * Base list fragment whose adapter is a cursor adapter
 * 
 */
abstract class BaseListFragment extends	ListFragment implements LoaderManager.LoaderCallbacks {

	/**
	 * Empty string array
	 */
	static final String[] EMPTY_STRINGS = new String[0];
	/**
	 * Empty int array
	 */
	static final int[] EMPTY_INTS = new int[0];

	/**
	 * Progress bar visible while loading data
	 */
	private ProgressBar progressBar;
	/**
	 * Empty text field
	 */
	private TextView emptyText;

	/**
	 * Current page
	 */
	int page = 1;
	/**
	 * Loader id used for cursor
	 */
	int loaderId = -1;
	/**
	 * Is progress visible?
	 */
	private boolean showingProgress = true;

	/**
	 * Goes through swapCursor so a subclass can override that one method to react to each new
	 * cursor.
	 */
	@Override
	public void onLoadFinished(
			final Loader loader,
			final Object data) {
		this.swapCursor(loader, (Cursor) data);
	}

	/**
	 * Removes the adapter's cursor when the loader is reset; changeCursor also closes the previous
	 * cursor.
	 */
	@Override
	public void onLoaderReset(final Loader loader) {
		((CursorAdapter) getListAdapter())
				.changeCursor(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// restartLoader rather than initLoader, so the data is queried again on every resume.
		// loaderId must be set by the subclass before this runs; it starts at -1.
		this.getLoaderManager().restartLoader(this.loaderId, null, this);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The progress bar and empty text live inside the list's empty view. Without an empty view
		// both stay null, and setLoading then only changes the activity indicator.
		View empty = this.getListView().getEmptyView();
		if (empty != null) {
			this.progressBar = (ProgressBar) empty
					.findViewById(R.id.progressBar);
			this.emptyText = (TextView) empty
					.findViewById(R.id.textView_empty);
			// Reapplies the last loading state, since setLoading may have been called before these
			// views existed.
			this.setLoading(this.showingProgress);
		}
	}
	
	/**
	 * Swap cursor
	 * 
	 * @param loader  Loader
	 * @param data    Data
	 */
	public void swapCursor(
			final Loader loader,
			final Cursor data) {
		((CursorAdapter) getListAdapter())
				.changeCursor(data);
	}
	/**
	 * Set empty text
	 * 
	 * @param str Text to set
	 */
	@Override
	public void setEmptyText(final CharSequence str) {
		if (this.emptyText != null) {
			this.emptyText.setText(str);
		}
	}
	/**
	 * Indicate whether the content is being loaded
	 * 
	 * @param isLoading   true or false
	 */
	final void setLoading(final boolean isLoading) {
		if (this.getActivity() instanceof AbstractBaseWithOldImageActivity) {
			((AbstractBaseWithOldImageActivity) this.getActivity())
					.setProgressBarIndeterminateVisibility(isLoading);
		}
		if (this.progressBar != null) {
			this.progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		}
		if (this.emptyText != null) {
			this.emptyText.setVisibility(isLoading ? View.GONE : View.VISIBLE);
		}
		// Kept so onViewCreated can restore the same state when the view is recreated.
		this.showingProgress = isLoading;
	}
	/**
	 * Restart loader if fragment is currently visible
	 */
	final void reloadIfVisible() {
		// Skipped while hidden or detached; onResume restarts the loader anyway.
		if (this.isVisible()) {
			this.getLoaderManager().restartLoader(this.loaderId, null, this);
		}
	}
}
