/*
 * Receives dialog button clicks with the dialog's integer mode.
 */
package com.zalnorex.bhost.fragments;

public interface ConfirmDialogCallback {
    void onPositiveClick(int mode);
    void onNegativeClick(int mode);
}
