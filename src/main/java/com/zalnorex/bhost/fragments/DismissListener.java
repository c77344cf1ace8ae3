/*
 * Click handler for an edit-profile dialog that does nothing; it keeps the fragment but never
 * reads it.
 */
package com.zalnorex.bhost.fragments;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    final EditProfileFragment fragment;

    DismissListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
    }
}
