/*
 * Base for the search screens, built around four cursor loaders that read the same search content
 * table, each filtered by one content type and by the current query. A subclass sets searchQuery
 * and then starts or restarts a loader by id. onCreateLoader builds the query, and onLoadFinished
 * passes the cursor to loadCursor, which subclasses override to fill the adapter. Request results
 * and playback events only tell the activity that a refresh has ended, or redraw the adapter rows.
 * The options menu hosts a styled SearchView that shows the current query again each time it is
 * rebuilt.
 */
package com.zalnorex.bhost.fragments;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithFloatingButtonActivity;
import com.zalnorex.bhost.callbacks.PlaybackCallbacks;
import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.data.Channel;
import com.zalnorex.bhost.data.SearchContentColumns;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.media.AudioPlayer;

/**
 * Base for search fragments
 */
public abstract class BaseSearchFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, RequestCallback, PlaybackCallbacks {

    /**
     * loader id for users
     */
    final int usersLoaderId = 50;

    /**
     * loader id for boasts
     */
    final int boastsLoaderId = usersLoaderId + 10;

    /**
     * loader id for channels
     */
    final int channelsLoaderId = boastsLoaderId + 10;

    /**
     * loader id for groups
     */
    final int groupsLoaderId = channelsLoaderId + 10;

    /**
     * current search query
     */
    String searchQuery;

    /**
     * current audioPlayer
     */
    AudioPlayer player;

    /**
     * current adapter containing list datas
     */
    android.support.v4.widget.SimpleCursorAdapter adapter;

    /**
     * Listener when hit search from search view
     */
    TextView.OnEditorActionListener editorActionListener;

    /**
     * progressbar while loading
     */
    ProgressBar progressBar;

    /**
     * empty view corresponding to empty list
     */
    TextView emptyTextView;

    /**
     * position of the boast last played
     */
    int playingPosition = 0;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    BaseSearchFragment() {}

    /**
     * The row must carry a NameViewHolder under the R.id.tag_holder tag, or the cast fails. A null
     * channel or null view does nothing.
     */
    static void bindChannelName(Channel c, View view) {
        if (c != null && view != null) {
            NameViewHolder viewHolder = (NameViewHolder) view.getTag(R.id.tag_holder);
            viewHolder.nameText.setText(c.name);
        }
    }

    /**
     * subclass hint for sorting the list
     */
    String getSortOrder() {
        // Null leaves the sort order unset on every loader, so the provider's default order
        // applies.
        return null;
    }

    @Override
    public void onRequestError(int requestId, int statusCode, Object data, Object extra) {
        // The hosting activity is told the refresh has ended before the base class handles the
        // error.
        if (this.getActivity() != null && this.getActivity() instanceof RefreshCallbacks) {
            ((RefreshCallbacks) this.getActivity()).onRefreshComplete();
        }
        super.onRequestError(requestId, statusCode, data, extra);
    }

    @Override
    public void onRequestSuccess(int requestId, Object data) {
        if (this.getActivity() != null && this.getActivity() instanceof RefreshCallbacks) {
            ((RefreshCallbacks) this.getActivity()).onRefreshComplete();
        }
        // Redrawing the rows lets them pick up data that changed through the request.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hook that onLoadFinished calls for every loader. Here it does nothing, so a subclass must
     * override it to show results.
     */
    public void loadCursor(Loader loader, Cursor cursor) {
    }

    @Override
    public final void onPlaybackStopped(BhostItem channel) {
        // Stopped, loading and started all just redraw the rows, so each row can show the new
        // playback state. They are final, so subclasses can't change this.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * restartLoader drops any loader already held under this id and runs a new query with the
     * current searchQuery. initLoader, below, would reuse the existing loader and its data.
     */
    final void startLoader(Integer id) {
        ((android.support.v4.app.FragmentActivity) getActivity()).getSupportLoaderManager().restartLoader(id, null, this);
    }

    /**
     * Handles a new search query
     *
     * @param searchQuery the query
     */
    void onSearchTextChanged(String searchQuery) {
        // The base only signals that a refresh has started; keeping the query and reloading are
        // left to overrides.
        if (this.getActivity() != null && this.getActivity() instanceof RefreshCallbacks) {
            ((RefreshCallbacks) this.getActivity()).onRefreshStart();
        }
    }

    /**
     * updating default empty views for listview
     *
     * @param isLoading current state of loading data
     */
    final void updateEmptyState(boolean isLoading) {
        // With the query "jazz", the empty text becomes the formatted empty_view_search string
        // containing "jazz". With no query, the text is cleared.
        if (searchQuery != null && searchQuery.length() > 0) {
            emptyTextView.setText(getString(R.string.empty_view_search, searchQuery));
        } else {
            emptyTextView.setText("");
        }
        if (progressBar != null) {
            // While loading, the progress bar shows and the empty text hides; when loading ends,
            // the reverse.
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
        if (emptyTextView != null) {
            emptyTextView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final void onPlaybackPrepared() {

    }

    @Override
    public final void onPlaybackLoading(BhostItem channel) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reuses an existing loader with this id if there is one, so its last cursor is delivered
     * again without a new query.
     */
    final void initLoader(Integer id) {
        ((android.support.v4.app.FragmentActivity) getActivity()).getSupportLoaderManager().initLoader(id, null, this);
    }

    @Override
    public final void onPlaybackStarted(BhostItem channel) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    final void destroyLoader(Integer id) {
        ((android.support.v4.app.FragmentActivity) getActivity()).getSupportLoaderManager().destroyLoader(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and the search view appears.
        setHasOptionsMenu(true);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        // An id that matches none of the four ids returns null.
        CursorLoader loader = null;
        // All four branches use the same URI, projection and optional sort order and differ only
        // in the contentType value. For example, id 60 (boasts) runs "contentType=? AND
        // searchWord=?" with the arguments ["2048", searchQuery].
        if (id == boastsLoaderId) {
            loader = new CursorLoader(getActivity());
            loader.setUri(SearchContentColumns.searchContentUri);
            loader.setProjection(SearchContentColumns.projection);
            loader.setSelection("contentType=? AND searchWord=?");
            String sortOrder = this.getSortOrder();
            if(sortOrder != null){
                loader.setSortOrder(sortOrder);
            }
            loader.setSelectionArgs(new String[]{Integer.toString(2048), searchQuery});
        } else if (id == channelsLoaderId) {
            loader = new CursorLoader(getActivity());
            loader.setUri(SearchContentColumns.searchContentUri);
            loader.setProjection(SearchContentColumns.projection);
            String sortOrder = this.getSortOrder();
            if(sortOrder != null){
                loader.setSortOrder(sortOrder);
            }
            // Here the content type is written into the selection string, so searchQuery is the
            // only argument.
            loader.setSelection("contentType = " + Integer.toString(4) + " AND searchWord=?");
            loader.setSelectionArgs(new String[]{searchQuery});
        } else if (id == usersLoaderId) {
            loader = new CursorLoader(getActivity());
            loader.setUri(SearchContentColumns.searchContentUri);
            loader.setProjection(SearchContentColumns.projection);
            String sortOrder = this.getSortOrder();
            if(sortOrder != null){
                loader.setSortOrder(sortOrder);
            }
            loader.setSelection("contentType=? AND searchWord=?");
            loader.setSelectionArgs(new String[]{Integer.toString(8), searchQuery});
        } else if (id == groupsLoaderId) {
            loader = new CursorLoader(getActivity());
            loader.setUri(SearchContentColumns.searchContentUri);
            loader.setProjection(SearchContentColumns.projection);
            String sortOrder = this.getSortOrder();
            if(sortOrder != null){
                loader.setSortOrder(sortOrder);
            }
            loader.setSelection("contentType=? AND searchWord=?");
            loader.setSelectionArgs(new String[]{Integer.toString(32768), searchQuery});
        }
        return loader;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items added earlier by the activity or by other fragments, so the bar shows only
        // the global_search menu.
        menu.clear();
        inflater.inflate(R.menu.global_search, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));

        /*search field style*/
        LinearLayout searchBar = (LinearLayout) searchView.getChildAt(0);
        // Walks the SearchView's own child views by position (bar, edit frame, plate, text input).
        // If the widget's internal layout differs, these casts fail.
        LinearLayout searchEditFrame = (LinearLayout) searchBar.getChildAt(2);
        LinearLayout searchPlate = (LinearLayout) searchEditFrame.getChildAt(1);
        AutoCompleteTextView inputSearch = (AutoCompleteTextView) searchPlate.getChildAt(0);
        inputSearch.setTextSize(13);

        /*Search Hint*/
        searchView.setQueryHint(this.getText(R.string.search_global_title));

        if (searchQuery != null) {
            // Passing false writes the query back into the field without submitting it, so a
            // rebuilt menu keeps the text without starting a new search.
            searchView.setQuery(searchQuery, false);
        }

        TextView text = (TextView) searchView.findViewById(R.id.search_src_text);
        // Keyboard actions go to editorActionListener, which this class does not assign; clicks go
        // to a SearchClickListener that holds this fragment.
        text.setOnEditorActionListener(editorActionListener);
        text.setOnClickListener(new SearchClickListener(this));
        if (searchQuery != null) {
            text.setText(searchQuery);
        }
        text.setHintTextColor(getResources().getColor(R.color.text_white_light));

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        searchView.setIconifiedByDefault(false);
        // Uses the activity's searchable configuration, so a submitted search is handled the way
        // that activity declares.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        // The first child of the edit frame is the search icon. Setting its width and margin to
        // zero and clearing its image hides it and frees its space.
        ImageView iconView = (ImageView) searchEditFrame.getChildAt(0);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.leftMargin = 0;
        iconView.setImageBitmap(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_global_search, container, false);
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        // The loader callbacks are raw types, so the result arrives as Object and is cast to the
        // Cursor that every loader here produces.
        this.loadCursor(loader, (Cursor) o);
    }

    @Override
    public void onLoaderReset(Loader listLoader) {

    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onResume() {
        // Each time the fragment resumes, it refreshes the activity's floating button and sets the
        // refresh indicator colour to yellow.
        super.onResume();

        /*updating floating button*/
        if (getActivity() instanceof AbstractBaseWithFloatingButtonActivity) {
            ((AbstractBaseWithFloatingButtonActivity) getActivity()).refreshFloatingButton();
        }

        /*updating position*/
        if (getActivity() instanceof RefreshCallbacks) {
            ((RefreshCallbacks) this.getActivity()).setRefreshColor(Integer.valueOf(getResources().getColor(R.color.yellow)));
        }
    }

    @Override
    public void onStop() {
        // Hides the soft keyboard only when the activity has a focused view that is attached to a
        // window, before the fragment stops.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        super.onStop();
    }

}
