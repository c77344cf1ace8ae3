/*
 * Dialog button handler that passes its stored mode to the confirm dialog's callback as a positive
 * click.
 */
package com.zalnorex.bhost.fragments;

import android.content.DialogInterface;

final class BoastOkListener implements DialogInterface.OnClickListener {
    final ConfirmDialogFragment dialog;
    final int type;

    BoastOkListener(ConfirmDialogFragment confirmdialogfragment, int i) {
        this.dialog = confirmdialogfragment;
        type = i;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // The listener is read at click time, and with none set the click is silently ignored.
        if (dialog.listener != null) {
            dialog.listener.onPositiveClick(type);
        }
    }
}
