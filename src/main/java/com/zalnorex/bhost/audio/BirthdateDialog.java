package com.zalnorex.bhost.audio;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.zalnorex.bhost.R;

import java.util.Calendar;

/**
 * Date picker for the profile birthdate that holds the picked date at or before maxDate.
 */
public final class BirthdateDialog extends DatePickerDialog
{
    private final Calendar minDate;
    private final Calendar maxDate;
    
    public BirthdateDialog(final Context context, final OnDateSetListener onDateSetListener, final int year, final int month, final int dayOfMonth, final Calendar maxDate) {
        super(context, onDateSetListener, year, month, dayOfMonth);
        // minDate is always null, so only the upper bound is ever applied.
        this.minDate = null;
        this.maxDate = maxDate;
        this.setTitle(context.getString(R.string.profile_edit_birthdate));
    }
    
    @Override
    public final void onDateChanged(final DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
        final Calendar instance = Calendar.getInstance();
        // The calendar keeps the current time of day, so a pick on maxDate's own day is also
        // compared by time.
        instance.set(year, month, dayOfMonth);
        if (this.minDate != null && this.minDate.after(instance)) {
            // Re-initialising with this dialog as listener moves the picker back to the bound and
            // keeps further changes coming here.
            datePicker.init(this.minDate.get(Calendar.YEAR), this.minDate.get(Calendar.MONTH), this.minDate.get(Calendar.DAY_OF_MONTH), this);
        }
        else if (this.maxDate != null && this.maxDate.before(instance)) {
            datePicker.init(this.maxDate.get(Calendar.YEAR), this.maxDate.get(Calendar.MONTH), this.maxDate.get(Calendar.DAY_OF_MONTH), this);
        }
        else {
            datePicker.init(year, month, dayOfMonth, this);
        }
        // The title is set again after every change so it stays the birthdate label.
        this.setTitle(this.getContext().getString(R.string.profile_edit_birthdate));
    }
}
