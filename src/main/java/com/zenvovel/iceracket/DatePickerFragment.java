/*
 * Date-picker dialog that starts at the "year", "month" and "day" ints of its arguments and
 * reports the chosen date to the listener set beforehand.
 */
package com.zenvovel.iceracket;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class DatePickerFragment extends DialogFragment {

    private int year;
    private int month;
    private int day;
    DatePickerDialog.OnDateSetListener listener;

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        this.year = bundle.getInt("year");
        this.month = bundle.getInt("month");
        this.day = bundle.getInt("day");
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The listener must be set before the dialog is created.
        return new DatePickerDialog(getActivity(), listener, year, month, day);
    }

}
