/*
 * Opens a birthdate picker dialog seeded with the date shown in the fragment's birthdate text. It
 * falls back to today when parsing or setting that date throws. The picked date goes to a
 * BirthdateSetListener that wraps this listener.
 */
package com.zalnorex.bhost.fragments;

import android.view.View;

import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.audio.BirthdateDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

final class BirthdateClickListener implements View.OnClickListener {
    final EditProfileFragment fragment;

    BirthdateClickListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Starts at the current moment, so a failed parse leaves today as the seed date.
        GregorianCalendar date = new GregorianCalendar();
        try {
            date.setTime(AppUtils.parseDate("dd/MM/yyyy",
                    fragment.birthdateView.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        new BirthdateDialog(
                this.fragment.getActivity(),
                new BirthdateSetListener(this),
                date.get(Calendar.YEAR),
                date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH),
                new GregorianCalendar()
        ).show();
    }
}
