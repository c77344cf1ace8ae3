/*
 * Writes the date picked in a DatePickerDialog into the edit-profile fragment's birthdate field as
 * day/month/year text and marks the birthdate as changed.
 */
package com.zalnorex.bhost.fragments;

import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.widget.DatePicker;

import java.util.GregorianCalendar;

final class BirthdateSetListener implements DatePickerDialog.OnDateSetListener {
    final BirthdateClickListener clickListener;

    BirthdateSetListener(BirthdateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months are zero-based, as GregorianCalendar's are, so no adjustment is
        // needed.
        GregorianCalendar calendar = new GregorianCalendar(year, month, day);
        clickListener.fragment.birthdateView.setText(DateFormat.format("dd/MM/yyyy", calendar.getTime()));
        clickListener.fragment.birthdateChanged = true;
    }
}
