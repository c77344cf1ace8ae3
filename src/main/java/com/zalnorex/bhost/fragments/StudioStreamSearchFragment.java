/*
 * A user picker that searches users on the server and lists the results from a local content
 * provider. onViewCreated reads the action and the all-connection flags from the arguments, wires
 * the search box and the switch, runs a first search with a null query and starts a CursorLoader.
 * onQueryChanged clears the earlier search rows, sets loading and sends SearchUsersRequest with
 * flags chosen by the action. On success the list reloads, and for one request id loading is
 * cleared 500 ms later. Rows show Add or Remove according to selectedIds, and rows the action
 * disallows are covered.
 */
package com.zalnorex.bhost.fragments;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.api.request.SearchUsersRequest;
import com.zalnorex.bhost.data.SearchContentColumns;
import com.zalnorex.bhost.data.UserColumns;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

import org.jraf.android.backport.switchwidget.Switch;

public class StudioStreamSearchFragment extends UserSelectFragment implements RequestCallback {
    /**
     * Package-visible so the switch and editor listeners in this package can read and disable it.
     */
    EditText searchEditText;
    /**
     * null means the first, unfiltered search; the loader then adds no searchWord selection.
     */
    private String searchWord;

    @Override
    protected final Boolean bindViewHolder(int position, UserViewHolder holder) {
        UserProfile profile = UserProfile.fromCursor(this.getActivity(), (Cursor) this.getListAdapter().getItem(position));
        // A selected row is also marked checked in the list view, so the check state is reapplied
        // each time the row is bound.
        if (this.selectedIds != null && this.selectedIds.contains(profile.userId)) {
            this.getListView().setItemChecked(position, true);
            holder.addButton.setText(this.getString(R.string.remove));
        } else {
            holder.addButton.setText(this.getString(R.string.add));
        }
        // Disallowed rows stay in the list but get the unpickable overlay; isItemEnabled decides
        // which.
        if (!this.isItemEnabled(position)) {
            holder.unpickableLayout.setVisibility(View.VISIBLE);
        } else {
            holder.unpickableLayout.setVisibility(View.GONE);
        }
        // The image is cleared first so a recycled holder does not keep the previous user's
        // avatar.
        holder.avatarView.setImageBitmap(null);
        if (profile != null) {
            holder.nameView.setText(profile.username);
            if (profile.avatar != null) {
                AppUtils.loadAvatar(this.getActivity().getApplicationContext(), holder.avatarView, profile.avatarRounded);
            }
        }
        // With text in the box, the name is redrawn with the matching part highlighted.
        if (this.searchEditText.getText().length() > 0) {
            holder.nameView.setText(AppUtils.highlightMatch(holder.nameView.getText().toString(), this.searchEditText.getText().toString()));
        }
        // The Boolean result is null on every path.
        return null;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * @return the list showing the found users
     */
    public ListView getResultListView() {
        return this.getListView();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        CursorLoader loader = new CursorLoader(this.getActivity().getApplicationContext());
        loader.setUri(UserColumns.searchContentUri);
        loader.setProjection(UserColumns.searchProjection);
        if (this.searchWord != null) {
            // sqlEscapeString quotes the word and doubles its single quotes, so O'Neil becomes
            // 'O''Neil' in the selection.
            loader.setSelection("searchContent.searchWord=" + DatabaseUtils.sqlEscapeString(this.searchWord));
        }
        loader.setSortOrder("searchContent.serverOrder COLLATE NOCASE ASC");
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_studio_search_select_streams, container, false);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        this.swapCursor(loader, (Cursor) data);
    }

    @Override
    public final void onQueryChanged(final String query) {
        ContentValues values = new ContentValues();
        // Every row at userTypeUri gets userType 8, since no selection is given. Search-content
        // rows of contentType 8 are deleted, so earlier results are gone before the new request.
        values.put("userType", 8);
        this.getActivity().getContentResolver().update(UserColumns.userTypeUri, values, null, null);
        this.getActivity().getContentResolver().delete(SearchContentColumns.searchContentUri, "contentType=?", new String[]{Integer.toString(8)});
        this.setLoading(true);
        this.searchWord = query;
        // Each new query restarts at page 1.
        this.page = 1;
        // action must be non-null. searchBoast sets only the second flag, and only for a null
        // query. searchEcho always sets the second flag. searchShare always sets both. editChannel
        // and any other action set both, but only for a null query.
        if (this.action.equals("searchBoast")) {
            SearchUsersRequest.send(this.getActivity().getApplicationContext(), this, true, this.searchWord, null, this.searchWord == null ? Boolean.valueOf(true) : null, this.page, null);
        } else if (this.action.equals("editChannel")) {
            SearchUsersRequest.send(this.getActivity().getApplicationContext(), this, true, this.searchWord, this.searchWord == null ? Boolean.valueOf(true) : null, this.searchWord == null ? Boolean.valueOf(true) : null, this.page, null);
        } else if (this.action.equals("searchEcho")) {
            SearchUsersRequest.send(this.getActivity().getApplicationContext(), this, true, this.searchWord, null, Boolean.valueOf(true), this.page, null);
        } else if (this.action.equals("searchShare")) {
            SearchUsersRequest.send(this.getActivity().getApplicationContext(), this, true, this.searchWord, Boolean.valueOf(true), Boolean.valueOf(true), this.page, null);
        } else {
            SearchUsersRequest.send(this.getActivity().getApplicationContext(), this, true, this.searchWord, this.searchWord == null ? Boolean.valueOf(true) : null, this.searchWord == null ? Boolean.valueOf(true) : null, this.page, null);
        }
    }

    @Override
    public final void onRequestError(int requestId, int statusCode, Object data, Object requestParams) {
    }

    @Override
    public final void onRequestSuccess(int requestId, Object data) {
        this.reloadIfVisible();
        // Only this request id schedules RefreshSearchRunnable, which ends loading half a second
        // later; other successes only reload.
        if (requestId == 620000000) {
            Handler h = new Handler();
            h.postDelayed(new RefreshSearchRunnable(this), 500L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen("Profile Picker Screen");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_all_connection);
        if (layout != null) {
            // The row is shown by default; the inactiveAllConnection argument below can hide it
            // again.
            layout.setVisibility(View.VISIBLE);
        }
        if (this.getArguments() != null) {
            if (this.getArguments().containsKey("actionParam")) {
                // action must be set before onQueryChanged runs at the end, because that call
                // branches on it.
                this.action = this.getArguments().getString("actionParam");
            }
            if (this.getArguments().containsKey("allConnection")) {
                this.selectionEnabled = this.getArguments().getBoolean("allConnection");
            }
            if (this.getArguments().containsKey("inactiveAllConnection")) {
                boolean inactiveAllConnection = this.getArguments().getBoolean("inactiveAllConnection");
                view.findViewById(R.id.layout_all_connection).setVisibility(inactiveAllConnection ? View.GONE : View.VISIBLE);
            }
        }
        this.searchEditText = (EditText) view.findViewById(R.id.editText_search);
        Switch allConnectionSwitch = (Switch) view.findViewById(R.id.cb_all_connection);
        // The switch is checked before its listener is attached, so the initial state does not
        // fire AllConnectionCheckListener.
        allConnectionSwitch.setChecked(this.selectionEnabled);
        allConnectionSwitch.setOnCheckedChangeListener(new AllConnectionCheckListener(this));
        this.searchEditText.setHint(this.getString(R.string.stream_echo_title));
        this.searchEditText.setOnEditorActionListener(new StreamSearchEditorActionListener(this));
        // The first search has no query, which also clears stale results before the adapter and
        // the loader start.
        this.onQueryChanged(null);
        this.setListAdapter(new UserPickerAdapter(this));
        this.getListView().setOnItemClickListener(new UserSelectItemClickListener(this));
        this.loaderId = R.id.loader_studio_streams;
        // This fragment is passed as the loader callbacks, so onCreateLoader and onLoadFinished
        // above serve this loader id.
        this.getLoaderManager().initLoader(this.loaderId, null, this);
        this.onSelectionChanged();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void swapCursor(Loader loader, Cursor cursor) {
        super.swapCursor(loader, cursor);
        this.searchEditText.clearFocus();
        // With all connections selected, the list stays hidden even when new data arrives.
        if (this.selectionEnabled) {
            this.getListView().setVisibility(View.GONE);
        }
    }

    @Override
    final boolean isItemEnabled(int position) {
        // Permission bits decide whether a row can be picked. searchEcho needs the bit with value
        // 4 and searchBoast the bit with value 1. For example, givenPermissions 5 passes both, and
        // 4 passes only searchEcho. Any other action, or a null action, allows every row.
        UserProfile user = UserProfile.fromCursor(this.getActivity(), (Cursor) this.getListAdapter().getItem(position));
        if (this.action != null) {
            if (this.action.equals("searchEcho")) {
                return (user.givenPermissions & 4) != 0;
            } else if (this.action.equals("searchBoast")) {
                return (user.givenPermissions & 1) != 0;
            }
        }
        return true;
    }

    @Override
    final void onSelectionChanged() {
        Handler h = new Handler();
        // Focus is cleared 100 ms later through ClearSearchFocusRunnable rather than at once.
        h.postDelayed(new ClearSearchFocusRunnable(this), 100L);
    }
}
