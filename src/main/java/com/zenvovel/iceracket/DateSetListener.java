/*
 * Receives the date picked in the dialog and writes it into the calendar and field that
 * showDatePicker stored on the fragment, then clears that stored target.
 */
package com.zenvovel.iceracket;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final RegistroFragment fragment;

    DateSetListener(RegistroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month,
                          int day) {
        // Set the selected date in the target calendar
        if (fragment.dateCalendar != null) {
            // The picker's month is zero-based like Calendar.MONTH, so it is set unchanged.
            fragment.dateCalendar.set(Calendar.YEAR, year);
            fragment.dateCalendar.set(Calendar.MONTH, month);
            fragment.dateCalendar.set(Calendar.DAY_OF_MONTH, day);
            fragment.setDateText(fragment.dateTarget, fragment.dateCalendar);
            // Once cleared, a later callback with no pending target is skipped by the null check
            // above.
            fragment.clearDateTarget();
        }
    }
}
