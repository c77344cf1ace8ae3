package com.zalnorex.bhost.unfollow;

import android.app.AlertDialog;
import android.content.Context;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.sync.RequestCallback;

/**
 * Warns the user before sending a unfollow action to the server. Optionally
 * pass a UnfollowCallback listener to be notified about the unfollow
 * event.
 *
 */
public final class UnfollowDialog {

    final UserProfile user;
    UnfollowCallback callback = null;

    public UnfollowDialog(final UserProfile user, final UnfollowCallback callback) {
        this.user = user;
        this.callback = callback;
    }

    public void show(Context context, RequestCallback listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        UnfollowClickListener confirmDeleteUnfollow = new UnfollowClickListener(this, context, listener);
        builder.setTitle(R.string.dialog_warning);
        builder.setMessage(context.getString(R.string.dialog_text_unfollow, user.username));
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.setPositiveButton(R.string.dialog_confirm, confirmDeleteUnfollow);
        builder.show();
    }

}
