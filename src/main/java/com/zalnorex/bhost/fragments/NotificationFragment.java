/*
 * Shows the notifications stored in the content provider, newest first, in a pull-to-refresh list
 * whose header shows unread counts and a button that clears everything. A CursorLoader feeds
 * NotificationAdapter. Pull-to-refresh and scrolling to the end call NotificationsRequests to
 * fetch newer or older pages, and delete-all submits an ApiRequest through RequestManager. The
 * request callbacks and onLoadFinished end the host activity's refresh indicator when the host is
 * a RefreshCallbacks. The header titles are rebuilt from BoastPreferences counts on each load and
 * on each onIndexSelected call; the fragment is registered with UnreadCountNotifier from
 * onViewCreated until onDestroy.
 */
package com.zalnorex.bhost.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.data.Notification;
import com.zalnorex.bhost.data.NotificationColumns;
import com.zalnorex.bhost.callbacks.Clearable;
import com.zalnorex.bhost.callbacks.IndexCallback;
import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.notification.UnreadCountNotifier;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.api.request.NotificationsRequests;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class NotificationFragment extends android.support.v4.app.ListFragment
        implements android.support.v4.app.LoaderManager.LoaderCallbacks, View.OnClickListener, RequestCallback, IndexCallback,
        OnRefreshListener {
    /**
     * Inflated in onViewCreated; holds the clear button and both title views that updateTitles and
     * onLoadFinished look up.
     */
    private LinearLayout headerView;
    /**
     * Package-visible so the static helpers can read rows through it; its cursor is swapped in
     * onLoadFinished and onLoaderReset.
     */
    CursorAdapter adapter;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * The host activity as a Clearable, set in onAttach and reset to null in onDetach.
     */
    Clearable listener;
    /**
     * Row count from the last load; it gates the clear dialog and chooses the trash icon.
     */
    private int notificationCount;

    static final String[] EMPTY_STRINGS = new String[0];
    static final int[] EMPTY_INTS = new int[0];

    /**
     * Built once with this fragment and attached to the list in onViewCreated.
     */
    private final AbsListView.OnScrollListener scrollListener = new EndlessScrollListener(this);

    // Requests the page of notifications older than the last one shown
    static void loadMoreNotifications(NotificationFragment fragment) {
        AnalyticsTracker.trackEvent("Ui Action", "Paging", "Notification List", null);
        if (fragment.getActivity() != null && fragment.getActivity() instanceof RefreshCallbacks) {
            ((RefreshCallbacks) fragment.getActivity()).onRefreshStart();
        }
        // The rows are sorted by descending _id, so the last adapter row is the oldest shown, and
        // its date marks where the next page starts; the adapter must hold at least one row.
        Notification lastNotification = Notification.fromCursor(
                (Cursor) fragment.adapter.getItem(fragment.adapter.getCount() - 1));
        // Passes the fragment as callback, so onRequestSuccess or onRequestError ends the refresh
        // indicator started above.
        NotificationsRequests.fetchNotifications(fragment.getActivity().getApplicationContext(), fragment, null,
                lastNotification.date, false);
    }

    /**
     * Maps a type code to an analytics label: type 5 gives "Notification 'bhost_receive'", and an
     * unlisted code such as 9 leaves typeName null, which append writes as "Notification 'null'".
     */
    static void trackNotificationClick(int type) {
        StringBuilder builder = new StringBuilder("Notification '");
        String typeName;
        switch (type) {
            case 2:
                typeName = "brag_activity";
                break;
            case 3:
                typeName = "follow_you";
                break;
            case 4:
                typeName = "user_share";
                break;
            case 5:
                typeName = "bhost_receive";
                break;
            case 6:
                typeName = "echo_receive";
                break;
            case 7:
                typeName = "brag_receive";
                break;
            case 12:
                typeName = "group_request_membership";
                break;
            case 13:
                typeName = "group_invite";
                break;
            case 14:
                typeName = "group_accept_request";
                break;
            case 15:
                typeName = "group_become_member";
                break;
            case 16:
                typeName = "group_boast_receive";
                break;
            case 17:
                typeName = "group_share";
                break;
            default:
                typeName = null;
                break;
        }
        AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", builder.append(typeName).append("'").toString(), null);
    }

    // Deletes every notification up to the most recent one stored locally
    static void deleteAllNotifications(NotificationFragment fragment) {
        // Putting LIMIT 1 in the sort order returns only the newest date.
        Cursor cursor = fragment.getActivity().getContentResolver()
                .query(NotificationColumns.notificationUri, new String[]{"date"}, null, null, "date DESC LIMIT 1");
        // With no stored rows, no request is sent; the cursor is closed in both cases.
        if (cursor.moveToFirst()) {
            Context applicationContext = fragment.getActivity().getApplicationContext();
            Long date = cursor.getLong(cursor.getColumnIndex("date"));
            String url = RequestManager.getBaseUrl() + "notifications.json";
            ApiRequest request = new ApiRequest(url, 510000000, 2, true);
            request.payload = date;
            // Sends the date divided by 1000 with integer division, so 1400000123456 becomes
            // "1400000123".
            request.addParameter("before_ts", Long.valueOf(date.longValue() / 1000L).toString());
            // Results come back to this fragment, where onRequestSuccess checks the same request
            // id 510000000 for analytics.
            request.callback = fragment;
            RequestManager.getInstance(applicationContext).submit(request);
        }
        cursor.close();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.listener = (Clearable) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnMenuInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_clear:
                // With an empty list the button does nothing, so no confirmation dialog appears.
                if (notificationCount > 0) {
                    AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Delete All Notifications", null);

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setMessage(R.string.notifications_clear_popup_message);
                    alertDialog.setNegativeButton(android.R.string.cancel, null);
                    // Confirming is handled by NotificationDialogClickListener, which holds this
                    // fragment.
                    alertDialog.setPositiveButton(android.R.string.ok, new NotificationDialogClickListener(this));
                    alertDialog.show();
                }
                break;
            case R.id.textView_notification_private_title:
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Private Boasts Stream", null);
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("extraClearStack", true);
                intent.setAction("com.zalnorex.boast.ACTION_PRIVATE_STREAM");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
        android.support.v4.content.CursorLoader loader = new android.support.v4.content.CursorLoader(getActivity());
        loader.setUri(NotificationColumns.notificationUri);
        loader.setProjection(NotificationColumns.projection);
        // loadMoreNotifications relies on this newest-first order to find the oldest row at the
        // end.
        loader.setSortOrder("_id DESC");
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notifications, container, false);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing the register call in onViewCreated.
        UnreadCountNotifier.getInstance(getActivity().getApplicationContext()).unregister(this);

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        // changeCursor closes the cursor it replaces, so old results are released on each reload.
        adapter.changeCursor(cursor);
        updateTitles();

        if(getActivity() != null && getActivity() instanceof RefreshCallbacks) {
            ((RefreshCallbacks) getActivity()).onRefreshComplete();
        }

        notificationCount = cursor.getCount();

        // The clear button lives in the header, so onLoadFinished needs headerView to be set
        // already.
        ImageButton clearButton = (ImageButton) headerView.findViewById(R.id.button_clear);

        if(clearButton != null) {
            if (notificationCount > 0) {
                clearButton.setBackgroundResource(R.drawable.icon_trash_off);
            } else {
                clearButton.setBackgroundResource(R.drawable.icon_trash_on);
            }
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader) {
        // Detaches and closes the current cursor when the loader's data is no longer valid.
        adapter.changeCursor(null);
    }

    @Override
    public void onRefreshStarted(View view) {
        AnalyticsTracker.trackEvent("Ui Action", "Pull To refresh", "Notification List", null);
        // No callback is passed, so this fetch does not reach onRequestSuccess or onRequestError;
        // in the code shown, only onLoadFinished ends the indicator after a pull.
        NotificationsRequests.fetchNotifications(getActivity().getApplicationContext(), null, null, null, true);

        if(getActivity() != null && getActivity() instanceof RefreshCallbacks) {
            ((RefreshCallbacks) getActivity()).onRefreshStart();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The pull-to-refresh layout is attached while the fragment is started and removed again
        // in onStop.
        if (getActivity() instanceof RefreshCallbacks) {
            ((RefreshCallbacks) getActivity()).attachRefreshable(pullToRefreshLayout, this);
            
            ((RefreshCallbacks) getActivity()).setRefreshColor(getResources().getColor(R.color.yellow));
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (getActivity() instanceof RefreshCallbacks) {
            ((RefreshCallbacks) getActivity()).removeRefreshableView(pullToRefreshLayout);
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onLoadFinished uses adapter and headerView, and both are assigned further down in this
        // method.
        getLoaderManager().initLoader(R.id.loader_notifications, null, this);

        headerView = (LinearLayout) LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.header_notifications, null, false);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToRefreshLayoutListView);

        ListView listView = getListView();
        // Added before setAdapter; the header takes list position 0 ahead of the notification
        // rows.
        listView.addHeaderView(headerView);
        listView.setOnScrollListener(this.scrollListener);

        adapter = new NotificationAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new NotificationItemClickListener(this));

        headerView.findViewById(R.id.button_clear).setOnClickListener(this);
        headerView.findViewById(R.id.textView_notification_private_title).setOnClickListener(this);
        UnreadCountNotifier.getInstance(getActivity().getApplicationContext()).register(this);

        updateTitles();
    }

    /**
     * The private count is shown only when the total unread count is positive: total 3 and private
     * 1 show both titles, while total 0 and private 2 show the empty text and hide the private
     * title.
     */
    private void updateTitles() {
        Context applicationContext = getActivity().getApplicationContext();
        int unreadNotificationCount = BoastPreferences.getInstance(applicationContext).getUnreadNotificationCount();

        TextView title = (TextView) headerView.findViewById(R.id.textView_notification_title);
        TextView privateTitle = (TextView) headerView.findViewById(R.id.textView_notification_private_title);

        if (unreadNotificationCount > 0) {
            title.setText(getString(R.string.notifications_title, unreadNotificationCount));

            int unreadPrivateCount = BoastPreferences.getInstance(getActivity().getApplicationContext()).prefs.getInt("unreadNotificationPrivateCount", 0);
            if (unreadPrivateCount > 0) {
                privateTitle.setText(getString(R.string.notifications_private_title, unreadPrivateCount));
                privateTitle.setVisibility(View.VISIBLE);
            } else {
                privateTitle.setVisibility(View.GONE);
            }
        } else {
            title.setText(getString(R.string.notifications_empty));
            privateTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onIndexSelected(int index) {
        updateTitles();
    }

    @Override
    public final void onRequestSuccess(int requestId, Object result) {
        if(getActivity() != null && getActivity() instanceof RefreshCallbacks) {
            ((RefreshCallbacks) getActivity()).onRefreshComplete();
        }

        if(requestId == 510000000) {
            AnalyticsTracker.trackEvent("Request", "Success", "Delete All Notifications", null);
        }
    }

    @Override
    public final void onRequestError(int requestId, int statusCode, Object responseData, Object extra) {
        if(getActivity() != null && getActivity() instanceof RefreshCallbacks) {
            ((RefreshCallbacks) getActivity()).onRefreshComplete();
        }
    }
}
