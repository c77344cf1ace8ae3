/*
 * Deletes every notification through NotificationFragment when the dialog is confirmed, then
 * clears the fragment's listener if one is set.
 */
package com.zalnorex.bhost.fragments;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class NotificationDialogClickListener implements OnClickListener {
    final NotificationFragment fragment;

    NotificationDialogClickListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so any dialog button wired to this listener deletes.
        NotificationFragment.deleteAllNotifications(fragment);
        if (fragment.listener != null) {
            fragment.listener.clear();
        }
    }
}
