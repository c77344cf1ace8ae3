/*
 * Builds one of three OK/Cancel alert dialogs, chosen by an integer type stored in the fragment
 * arguments, and sends button presses back to a ConfirmDialogCallback. Create the fragment through
 * newInstance, which stores both the type and the callback; onCreateDialog later reads the type to
 * pick the message and the button listeners. Each listener gets this fragment and the type, so one
 * callback can tell the dialogs apart, and every Cancel button reports onNegativeClick(type). An
 * unknown type yields no dialog.
 */
package com.zalnorex.bhost.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.EditProfileActivity;

public final class ConfirmDialogFragment extends DialogFragment {
    /**
     * Receives button clicks. It is held only in this field, not in the arguments Bundle, so it
     * can be null, and the Cancel listeners check for that before calling it.
     */
    ConfirmDialogCallback listener;

    public static ConfirmDialogFragment newInstance(int type, Bundle args, ConfirmDialogCallback listener) {
        ConfirmDialogFragment confirmdialogfragment = new ConfirmDialogFragment();
        confirmdialogfragment.listener = listener;
        if (args == null) {
            args = new Bundle();
        }
        // The type is written last, so it replaces any "type" entry the caller put in args, and a
        // null args gets a fresh Bundle. Extra keys such as has_audio travel in this same Bundle.
        args.putInt("type", type);
        confirmdialogfragment.setArguments(args);
        return confirmdialogfragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        String confirm = null;
        int i = getArguments().getInt("type");
        switch (i) {
            case 10: {
                boolean audio = getArguments().getBoolean("has_audio");
                boolean picture = getArguments().getBoolean("has_picture");
                boolean description = getArguments().getBoolean("has_description");

                if (audio)
                    confirm = "audio";
                if (picture) {
                    if (confirm != null)
                        confirm += ", ";
                    confirm += "picture";
                }
                if (description && confirm != null) {
                    confirm += ", ";
                }

                int resId;
                // The wording changes to the signature variant when the host is
                // EditProfileActivity.
                if (getActivity() instanceof EditProfileActivity) {
                    resId = R.string.studio_overwrite_signature_exit_message;
                } else {
                    resId = R.string.studio_overwrite_exit_message;
                }

                return (new AlertDialog.Builder(getActivity())).setMessage(getString(resId))
                        .setPositiveButton(R.string.studio_popup_ok, new OverwriteConfirmListener(this, i))
                        .setNegativeButton(R.string.studio_popup_cancel, new OverwriteCancelListener(this, i)).create();
            }

            case 20: {
                int resId;
                if (getActivity() instanceof EditProfileActivity) {
                    resId = R.string.studio_overwrite_signature_confirmation_message;
                } else {
                    resId = R.string.studio_overwrite_confirmation_message;
                }

                return (new AlertDialog.Builder(getActivity())).setMessage(getString(resId))
                        .setPositiveButton(R.string.studio_popup_ok, new ConfirmOkListener(this, i))
                        .setNegativeButton(R.string.studio_popup_cancel, new ConfirmCancelListener(this, i)).create();
            }

            case 30: {
                return (new AlertDialog.Builder(getActivity())).setMessage(R.string.studio_empty_boast_confirm)
                        .setPositiveButton(R.string.studio_popup_ok, new BoastOkListener(this, i))
                        .setNegativeButton(R.string.studio_popup_cancel, new BoastCancelListener(this, i)).create();
            }

            default: {
                return null;
            }
        }
    }
}
