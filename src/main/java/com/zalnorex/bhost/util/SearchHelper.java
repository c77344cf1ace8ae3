/*
 * Wires a search field into an activity's options menu and handles taps on search result rows.
 * Profile, stream and group rows open HomeActivity with a matching action, while boast rows play,
 * pause or resume audio through the shared AudioPlayer. Each row carries its result type and id as
 * view tags, which onItemClick reads to pick a case. As a playback listener, the helper refreshes
 * the set adapter on playback start, stop and loading, so the rows follow the player.
 */
package com.zalnorex.bhost.util;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.callbacks.PlaybackCallbacks;
import com.zalnorex.bhost.callbacks.ItemAdapter;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.media.AudioPlayer;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

/**
 * Search utility class for search field menu and OnItemClickListener in activities
 */
public final class SearchHelper implements OnItemClickListener, PlaybackCallbacks {

    private final FragmentActivity activity;
    /**
     * Application context, used for the audio player, item lookups and toasts.
     */
    private Context context;
    /**
     * Set by connectPlayer, which must run before a boast row is tapped.
     */
    protected AudioPlayer player;
    protected ItemAdapter adapter;
    /**
     * Kept so setupSearchMenu can put the query back into a newly built search field.
     */
    protected String searchQuery;
    /**
     * Read only in setupSearchMenu, so this listener and queryHint must be set before that call to
     * take effect.
     */
    public OnEditorActionListener editorActionListener;
    public CharSequence queryHint;

    public SearchHelper(FragmentActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    /**
     * Connects to the AudioPlayer if you need to use it
     */
    public final void connectPlayer() {
        // Registers this helper for playback callbacks; disconnectPlayer undoes the registration.
        player = AudioPlayer.getInstance(context);
        player.addListener(this);
    }

    /**
     * Disconnects from the AudioPlayer, which otherwise keeps this helper and its activity
     */
    public final void disconnectPlayer() {
        if (player != null)
            player.removeListener(this);
    }

    /**
     * Sets up the search field menu
     *
     * @param menu     The menu from the Activity
     * @param inflater The menu inflater
     */
    public final void setupSearchMenu(Menu menu, MenuInflater inflater) {
        // Removes the activity's other menu items before the search menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.search_field, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        // Reaches into the SearchView's child views by position: the bar is the third child of the
        // first child, its second child is the edit frame, and that frame's first child is the
        // text field. A different SearchView layout would break these casts.
        LinearLayout searchBar = (LinearLayout) ((LinearLayout) searchView.getChildAt(0)).getChildAt(2);
        LinearLayout searchEditFrame = (LinearLayout) searchBar.getChildAt(1);
        AutoCompleteTextView searchText = (AutoCompleteTextView) searchEditFrame.getChildAt(0);
        searchText.setTextSize(13);
        searchView.setQueryHint(queryHint);
        // The same text field, looked up by id, receives the hint color, the listeners and the
        // restored query.
        final TextView searchTextView = (TextView) searchView.findViewById(R.id.search_src_text);
        // Remove search icon
        final ImageView searchIcon = (ImageView) searchBar.getChildAt(0);
        // Zero width and margin plus a null bitmap hide the icon without removing its view.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchIcon.getLayoutParams();
        params.width = 0;
        params.leftMargin = 0;
        searchIcon.setImageBitmap(null);
        searchTextView.setHintTextColor(activity.getResources().getColor(R.color.text_white_light));
        searchTextView.setOnEditorActionListener(editorActionListener);
        searchTextView.setOnClickListener(new SearchFieldClickListener(this));
        if (searchQuery != null) {
            // false puts the text back without submitting it.
            searchView.setQuery(searchQuery, false);
            searchTextView.setText(searchQuery);
        }
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        searchView.setIconifiedByDefault(false);
        // Ties the field to the activity's searchable configuration, so submitting a query sends
        // the search to the activity declared there.
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(activity.getComponentName()));
    }

    public final void setQuery(String query) {
        searchQuery = query;
    }

    public final String getQuery() {
        return searchQuery;
    }

    /**
     * An empty string counts as no query.
     */
    public final boolean hasQuery() {
        return searchQuery != null
                && !searchQuery.equals("");
    }

    public final void setAdapter(ItemAdapter adapter) {
        this.adapter = adapter;
    }

    // OnItemClickListener
    @Override
    public final void onItemClick(AdapterView<?> av, View view, int position, long id) {
        // Untagged rows are ignored. Types 1, 3 and 4 open HomeActivity with a profile, stream or
        // group action and the id as an extra, and they skip null or non-positive ids.
        if (view.getTag(R.id.tag_search_type) == null) return;

        switch ((Integer) view.getTag(R.id.tag_search_type)) {
            // Boaster
            case 1: {
                Long searchId = (Long) view.getTag(R.id.tag_search_id);
                if (searchId == null || searchId <= 0) return;
                AnalyticsTracker.trackEvent("Ui Action",
                        "Cell Pressed",
                        "Profile",
                        null);
                Intent intentProfile = new Intent(activity, HomeActivity.class);
                intentProfile.setAction("com.zalnorex.boast.ACTION_PROFILE");
                intentProfile.putExtra("boasterId", searchId);
                activity.startActivity(intentProfile);
                break;
            }
            // Boast
            case 2: {
                Long boastId = (Long) view.getTag(R.id.tag_search_id);
                // Reloads the item by id; if none is found, the tap does nothing.
                BhostItem boast = BhostItem.loadById(context, boastId);
                if (boast == null) return;
                if (boast.audioFile != null) {
                    // Three outcomes: if this boast is playing it is paused; if another item is
                    // current, the player pauses and plays this one; if this boast is current but
                    // paused, it resumes. E.g. tapping a paused current boast gives
                    // isThisBoastPlaying false and isCurrent true, so start() runs.
                    boolean isThisBoastPlaying = player.isPlaying() && player.currentBoast.bhostId == boastId;
                    // If this boast is playing, pause it
                    if (isThisBoastPlaying) {
                        AnalyticsTracker.trackEvent("Ui Action",
                                "Cell Pressed",
                                "Stop Playing Boast",
                                null);
                        player.pause();
                    }
                    // Else, if this one is not playing, play it
                    else if (!player.isCurrent(boastId)) {
                        AnalyticsTracker.trackEvent("Ui Action",
                                "Cell Pressed",
                                "Play Boast",
                                null);
                        player.pause();
                        player.play(boast);
                    }
                    // Else, if this one is paused, start it
                    else {
                        AnalyticsTracker.trackEvent("Ui Action",
                                "Cell Pressed",
                                "Play Boast",
                                null);
                        player.start();
                    }
                } else {
                    // A row without an audio file only shows a short error toast.
                    Toast.makeText(context,
                            R.string.error_boast_list_no_audio_file,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Stream
            case 3: {
                Long streamId = (Long) view.getTag(R.id.tag_search_id);
                if (streamId == null || streamId <= 0) return;
                AnalyticsTracker.trackEvent("Ui Action",
                        "Cell Pressed",
                        "Stream",
                        null);
                Intent intentStream = new Intent(activity, HomeActivity.class);
                intentStream.setAction("com.zalnorex.boast.ACTION_STREAM");
                intentStream.putExtra("extraStreamId", streamId);
                activity.startActivity(intentStream);
                break;
            }
            // Group
            case 4: {
                Long groupId = (Long) view.getTag(R.id.tag_search_id);
                if (groupId == null || groupId <= 0) return;
                AnalyticsTracker.trackEvent("Ui Action",
                        "Cell Pressed",
                        "Group",
                        null);
                Intent intentGroup = new Intent(activity, HomeActivity.class);
                intentGroup.setAction("com.zalnorex.boast.ACTION_GROUP");
                intentGroup.putExtra("groupId", groupId);
                activity.startActivity(intentGroup);
                break;
            }
            default:
                break;
        }
    }

    // PlaybackCallbacks
    @Override
    public final void onPlaybackStopped(BhostItem item) {
        // Redraws the rows so their play state matches the player; the start and loading callbacks
        // do the same.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public final void onPlaybackStarted(BhostItem item) {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public final void onPlaybackLoading(BhostItem item) {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Prepared and failed events cause no refresh.
     */
    @Override
    public final void onPlaybackPrepared() {
    }

    @Override
    public final void onPlaybackFailed() {
    }

}
