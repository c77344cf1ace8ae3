/*
 * Responds to a tap on a notification row. It sends a mark-as-read request for the row's id with
 * no callback, loads the Notification with that id and tracks the click by type. It then starts
 * HomeActivity with an action and extras chosen by the type, and finally clears the fragment's
 * listener if one is set.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.data.Notification;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.api.request.MarkNotificationsReadRequest;

import java.util.ArrayList;

final class NotificationItemClickListener implements OnItemClickListener {
    final NotificationFragment fragment;

    NotificationItemClickListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        // The adapter's row id is used both as the id to mark read and as the key for
        // Notification.getById, so the list rows must carry notification ids.
        ArrayList<Long> toMarkAsRead = new ArrayList<Long>();
        toMarkAsRead.add(itemId);

        Context appContext = fragment.getActivity().getApplicationContext();
        ApiRequest markAsReadRequest = MarkNotificationsReadRequest.buildReadRequest(toMarkAsRead);
        // With no callback, the outcome of the read request is not handled here.
        markAsReadRequest.callback = null;

        RequestManager requestManager = RequestManager.getInstance(appContext);
        requestManager.submit(markAsReadRequest);

        Notification notification = Notification.getById(fragment.getActivity().getApplicationContext(),
                itemId);
        appContext = fragment.getActivity().getApplicationContext();

        NotificationFragment.trackNotificationClick(notification.type);
        // Types 2, 5, 6 and 7 open boast details with autoPlay and bragId. Types 3 and 4 open the
        // profile of itemId. Types 12 to 15 and 17 open the group given by groupId. Type 16 opens
        // boast details for itemId without those extras.
        switch (notification.type) {
            case 2:
            case 5:
            case 6:
            case 7:
                long boastId = notification.itemId;
                Intent intent = new Intent(appContext, HomeActivity.class);
                intent.setAction("com.zalnorex.boast.ACTION_BOAST_DETAILS");
                intent.putExtra("boastId", boastId);
                intent.putExtra("autoPlay", true);

                intent.putExtra("bragId", notification.bragId);

                fragment.startActivity(intent);
                break;
            case 3:
                intent = new Intent(appContext, HomeActivity.class);
                intent.setAction("com.zalnorex.boast.ACTION_PROFILE");
                intent.putExtra("boasterId", notification.itemId);
                fragment.startActivity(intent);
                break;
            case 4:
                intent = new Intent(appContext, HomeActivity.class);
                intent.setAction("com.zalnorex.boast.ACTION_PROFILE");
                intent.putExtra("boasterId", notification.itemId);
                fragment.startActivity(intent);
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
                intent = new Intent(appContext, HomeActivity.class);
                intent.setAction("com.zalnorex.boast.ACTION_GROUP");
                intent.putExtra("groupId", notification.groupId);
                fragment.startActivity(intent);
                break;
            case 16:
                intent = new Intent(appContext, HomeActivity.class);
                intent.setAction("com.zalnorex.boast.ACTION_BOAST_DETAILS");
                intent.putExtra("boastId", notification.itemId);
                fragment.startActivity(intent);
                break;
            // Other types start no activity, but they were still marked read and tracked above.
            default:
                break;
        }

        // This runs for every type, including types that started no activity.
        if (fragment.listener != null) {
            fragment.listener.clear();
        }
    }
}
