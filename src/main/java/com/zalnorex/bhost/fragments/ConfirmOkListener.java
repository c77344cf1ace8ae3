/*
 * Reports a press of its dialog button as a positive click, handing the mode fixed at construction
 * to the fragment's current listener.
 */
package com.zalnorex.bhost.fragments;

import android.content.DialogInterface;

final class ConfirmOkListener implements DialogInterface.OnClickListener {
    final ConfirmDialogFragment dialog;
    final int type;

    ConfirmOkListener(ConfirmDialogFragment confirmdialogfragment, int i) {
        this.dialog = confirmdialogfragment;
        type = i;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // With no listener set, the press does nothing.
        if (dialog.listener != null) {
            dialog.listener.onPositiveClick(type);
        }
    }
}
