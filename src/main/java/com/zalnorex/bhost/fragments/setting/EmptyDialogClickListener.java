/*
 * Dialog click listener whose click handler does nothing; it only holds the PasswordClickListener
 * passed in at construction.
 */
package com.zalnorex.bhost.fragments.setting;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final PasswordClickListener owner;

    EmptyDialogClickListener(PasswordClickListener passwordClickListener) {
        owner = passwordClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
