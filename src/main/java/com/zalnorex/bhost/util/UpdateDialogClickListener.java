/*
 * Handles an update dialog click by opening the given link, or a fixed store URL when the link is
 * null, in a browser-capable activity. For a mandatory update it also clears the shared
 * AppUtils.updateDialogShowing flag and finishes the activity.
 */
package com.zalnorex.bhost.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;

final class UpdateDialogClickListener implements OnClickListener {

    final String url;
    final Activity activity;
    /**
     * When true, a click also closes the activity.
     */
    final boolean mandatory;

    UpdateDialogClickListener(String url, Activity activity, boolean mandatory) {
        this.url = url;
        this.activity = activity;
        this.mandatory = mandatory;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url != null
                        ? url
                        : "https://play.google.com/store/apps/details?id=com.zalnorex.bhost"));
        // NEW_TASK is required because the intent is started from the application context rather
        // than an Activity.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(browserIntent);
        if (mandatory) {
            // Cleared before finishing so the shared flag no longer reports a dialog that is gone.
            AppUtils.updateDialogShowing = false;
            activity.finish();
        }
    }
}
