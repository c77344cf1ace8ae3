package com.zalnorex.bhost.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.adapters.BoastBinder;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.callbacks.PlaybackCallbacks;
import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.data.BhostSourceColumns;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.audio.PlayerControls;
import com.zalnorex.bhost.media.AudioPlayer;
import com.zalnorex.bhost.preferences.BoastPreferences;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * List of boasts.
 * <ul>
 * <li>subclass must provide a valid layout id</li>
 * </ul>
 */
public abstract class BoastListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener,
        AdapterView.OnItemClickListener, RequestCallback, PlaybackCallbacks, OnRefreshListener {

    /**
     * Boast Adapter
     */
    BoastBinder adapter;

    /**
     * Current Audio Player
     */
    AudioPlayer player;

    /**
     * Playback controls bound to the player
     */
    PlayerControls playbackHelper;

    /**
     * ListView corresponding to the adapter of the given subclass
     */
    ListView listView;

    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * Empty view while loading data
     */
    View emptyView;

    /**
     * Progressbar while loading data
     */
    ProgressBar progressBar;

    /**
     * Empty Layout
     */
    ViewGroup emptyLayout;

    /**
     * Is view refreshing
     */
    boolean isRefreshing = false;

    /**
     * Id of current loader
     */
    int loaderId = -1;

    /**
     * Current User Id
     */
    long userId;

    /**
     * Default mode
     */
    int defaultMode = ListModes.CUSTOM_ID;

    /**
     * Is boast autoPlaying
     */
    boolean isAutoPlaying = false;

    /**
     * Autoplay position
     */
    int playingPosition = -1;

    /**
     * Is Loading Data
     */
    boolean isLoading = true;

    /**
     * Column index of bhostId
     */
    private int bhostIdColumn;

    BoastListFragment() {}

    /**
     * Stops auto play and forgets the playing position
     *
     * @param fragment list whose auto play ends
     */
    static void resetPlayerState(BoastListFragment fragment) {
        fragment.isAutoPlaying = false;
        fragment.playingPosition = -1;
    }

    /**
     * Stops the progress updates of the playback controls
     *
     * @param fragment list whose controls are reset
     */
    static void resetPlaybackState(BoastListFragment fragment) {
        // Only the progress updates stop. The player itself keeps its state.
        PlayerControls controls = fragment.playbackHelper;
        if (controls != null && controls.progressUpdater != null) {
            controls.progressUpdater.stop();
        }
    }

    /**
     * Header flag passed to the adapter
     *
     * @return state
     */
    boolean isHeaderEnabled() {
        return false;
    }

    /**
     * Add a list header
     */
    void addListHeader() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.empty_header, null);
        listView.addHeaderView(view);
    }

    /**
     * Setup empty view
     *
     * @param viewGroup layout to use for empty view
     */
    protected abstract void setupEmptyView(ViewGroup viewGroup);

    /**
     * Scroll event of the list
     *
     * @param view             The view whose scroll state is being reported
     * @param firstVisibleItem index of the first visible item
     * @param visibleItemCount number of visible items
     * @param totalItemCount   number of items in the list
     */
    protected abstract void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    /**
     * Marks the item at the given position as read and plays it
     *
     * @param position index of the item to play
     */
    final void playItemAt(int position) {
        // Negative positions clamp to 0; for example, -1 plays adapter row 0. The row is marked
        // is_read in the provider only while the fragment is attached.
        if (adapter.getCount() > 0) {
            int pos = position <= 0 ? 0 : position;
            pos = pos < adapter.getCount() ? pos : (adapter.getCount() - listView.getHeaderViewsCount());
            Cursor cursor = (Cursor) adapter.getItem(pos);
            if (cursor != null) {
                long bhostId = cursor.getLong(bhostIdColumn);
                ContentValues values = new ContentValues();
                values.put("is_read", 1);
                if (this.isAdded()) {
                    this.getActivity().getContentResolver().update(BhostSourceColumns.bhostSourceUri, values, "bhostId= ?", new String[]{String.valueOf(bhostId)});
                }
                AbstractBaseWithOldImageActivity baseActivity = (AbstractBaseWithOldImageActivity) this.getActivity();
                if (baseActivity != null) {
                    BhostItem item = BhostItem.loadById(baseActivity.getApplicationContext(), bhostId);
                    // Recorded even when the item cannot be loaded, so onItemClick compares
                    // against the last chosen row.
                    playingPosition = pos;
                    if (item != null && player != null) {
                        // Clears the queue so only the chosen item plays.
                        player.queue = null;
                        player.play(item);
                    }
                }
            }
        }
    }

    /**
     * Sets the loaded cursor on the adapter when the loader is the current one
     *
     * @param loader loader that delivered the cursor
     * @param cursor loaded cursor
     */
    public void loadCursor(Loader loader, Cursor cursor) {
        // Cursors from other loaders are ignored. A null cursor keeps the current one. The column
        // index is read again from each new cursor because indexes are per cursor.
        if (loader.getId() == loaderId) {
            if (cursor != null) {
                adapter.changeCursor(cursor);
                adapter.notifyDataSetChanged();
                bhostIdColumn = cursor.getColumnIndex("bhostId");
            }
        }
    }

    @Override
    public final void onPlaybackStopped(BhostItem item) {
        if (item != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public final void onPlaybackStarted(BhostItem item) {
        if (item != null) {
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Update views state, based on the loading state
     *
     * @param isLoading if data are being loaded
     */
    final void setLoading(boolean isLoading) {

        if (isLoading) {
            if (progressBar != null) {
                progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
            }
            this.isLoading = isLoading;
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new SetViewsVisibleRunnable(BoastListFragment.this, isLoading), 500);
        }
    }

    @Override
    public final void onPlaybackPrepared() {

    }

    @Override
    public final void onPlaybackLoading(BhostItem item) {
        if (item != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds the list, its empty view and the playback controls
     */
    void initViews() {
        View view = getView();
        listView = (ListView) view.findViewById(R.id.bhost_listview_new);

        ScrollForwardListener scrollForwardListener = new ScrollForwardListener(this);

        listView.setOnScrollListener(scrollForwardListener);
        listView.setOnItemClickListener(this);
        // The header is added before setAdapter; older ListView versions throw if a header is
        // added after the adapter is set.
        addListHeader();
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToRefreshLayoutListView);

        listView.setAdapter(adapter);

        /*
         * Adding empty Layout*/
        emptyLayout = (ViewGroup) view.findViewById(android.R.id.empty);
        // The subclass layout is inflated into the android.R.id.empty container. The progress bar
        // and empty view are looked up afterwards, so they may come from that layout.
        Integer layoutRes = getEmptyLayoutId();
        if (layoutRes != null) {
            LayoutInflater. from(this.getActivity()).inflate(layoutRes, emptyLayout);
        }
        if (emptyLayout != null) {
            progressBar = (ProgressBar) emptyLayout.findViewById(R.id.view_progressBar);
            emptyView = emptyLayout.findViewById(R.id.view_empty);
            setupEmptyView(emptyLayout);
            setLoading(isLoading);
        }
        listView.setEmptyView(emptyLayout);


        /*player state handler initialisation*/
        playbackHelper = new PlayerControls();
        playbackHelper.setOnplaybackListener(new PlaybackListener(this));
        playbackHelper.setPlayer(player);
        registerForContextMenu(listView);


    }

    /**
     * Subclass must provide its empty layout id
     *
     * @return layout id, or null
     */
    protected abstract Integer getEmptyLayoutId();

    /**
     * @return id of the loader used for the list
     */
    int getLoaderId() {
        return R.id.loader_boast_stream;
    }

    /**
     * Receives click event on adapter's buttons
     *
     * @param view View calling this method
     */
    @Override
    public void onClick(View view) {
        // Every clickable view must carry an Integer position under R.id.tag_boast_position.
        // Unboxing a missing tag throws NullPointerException.
        int position = (Integer) view.getTag(R.id.tag_boast_position);
        BhostItem item = null;
        long bhostId = ((Cursor) adapter.getItem(position)).getLong(bhostIdColumn);
        item = BhostItem.loadById(getActivity().getApplicationContext(), bhostId);
        switch (view.getId()) {
            case R.id.linearLayout_group:
                if (item != null) {
                    AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Group", null);
                    Intent toHomeIntent = new Intent(getActivity(), HomeActivity.class);
                    toHomeIntent.setAction("com.zalnorex.boast.ACTION_GROUP");
                    toHomeIntent.putExtra("groupId", item.groupId);
                    startActivity(toHomeIntent);
                }
                break;
            // Scrolls back to the top. The item is still loaded above, even though this case does
            // not use it.
            case R.id.quick_return:
                listView.smoothScrollToPosition(0);
                break;
            default:
                if (item != null) {
                    item.handleAction(view.getId(), this.getActivity());
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BoastPreferences prefs = BoastPreferences.getInstance(getActivity().getApplicationContext());
        userId = prefs.getUserId();
        player = AudioPlayer.getInstance(this.getActivity().getApplicationContext());
        // Starts with no cursor. The loader supplies one through loadCursor.
        adapter = new BoastBinder(this.getActivity(), this, player, new String[0], new int[0], isHeaderEnabled());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bhost_list, container, false);
    }

    @Override
    public void onDestroyView() {
        // Detaches from the long-lived player and stops the controls, so playback callbacks do not
        // reach views that no longer exist.
        super.onDestroyView();
        player.removeListener(this);
        playbackHelper.setOnplaybackListener(null);
        playbackHelper.destroy();
        this.getLoaderManager().destroyLoader(loaderId);
    }

    @Override
    public void onItemClick(AdapterView< ? > adapterView, View view, int i, long l) {
        BhostItem item = null;

        // ListView positions include header rows, and the adapter's do not. With one header, list
        // position 1 is adapter row 0.
        Cursor curs = (Cursor) adapter.getItem(i - listView.getHeaderViewsCount());
        item = BhostItem.fromCursor(curs, false);

        // An audio file given as the literal text "null" is treated as missing.
        if (item.audioFile != null && !"null".equals(item.audioFile)) {
            isAutoPlaying = false;
            player.setState(null, PlaybackState.STATE_NONE);
            adapter.notifyDataSetChanged();
            int pos = i > 0 ? i - listView.getHeaderViewsCount() : i;
            Cursor c = (Cursor) adapter.getItem(pos);
            long bhostId = -1;
            if (c != null) {
                int bhostIdIndex = c.getColumnIndex("bhostId");
                bhostId = c.getLong(bhostIdIndex);
            }
            // Tapping the row that is already current toggles pause and resume. Any other row
            // starts new playback.
            if (player.isCurrent(bhostId) && playingPosition == pos) {
                if (player.isPlaying()) {
                    AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Stop Playing Boast", null);
                    player.pause();
                } else {
                    AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Play Boast", null);
                    player.start();
                }
            } else {
                AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Play Boast", null);
                playItemAt(pos);
            }
        } else {
            Toast.makeText(getActivity(), R.string.error_boast_list_no_audio_file, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        this.loadCursor(loader, (Cursor) data);
    }

    /**
     * Releases the cursor, but only for this fragment's own loader.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        if (loader.getId() == loaderId) {
            adapter.changeCursor(null);
        }
    }

    @Override
    public void onStart() {
        // Pull-to-refresh is registered on both the list and the empty layout, so refresh works
        // with or without rows. onStop removes both.
        super.onStart();
        if (this.getActivity() instanceof RefreshCallbacks) {
            ((RefreshCallbacks) this.getActivity()).attachRefreshable(this.pullToRefreshLayout, this);
            ((RefreshCallbacks) this.getActivity()).attachRefreshable(this.emptyLayout, this);
        }
    }


    @Override
    public void onStop() {
        if (this.getActivity() instanceof RefreshCallbacks) {
            RefreshCallbacks callbacks = (RefreshCallbacks) this.getActivity();
            callbacks.removeRefreshableView(this.pullToRefreshLayout);
            callbacks.removeRefreshableView(this.emptyLayout);

        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and the adapter must exist before player callbacks arrive. loaderId is set before
        // initLoader so that loadCursor accepts the first cursor.
        initViews();
        if (player != null) {
            player.addListener(this);
        }
        this.loaderId = getLoaderId();
        this.getLoaderManager().initLoader(loaderId, null, this);
    }
}
