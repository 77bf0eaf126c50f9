/*
 * Click handler for one date field of the registration form; it carries that field and its own
 * Calendar, so each date field opens the picker with its own target.
 */
package com.zenvovel.iceracket;

import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

class DateFieldClickListener implements View.OnClickListener {
    final RegistroFragment fragment;
    final EditText dateField;
    final Calendar calendar;

    DateFieldClickListener(RegistroFragment fragment, EditText dateField, Calendar calendar) {
        this.fragment = fragment;
        this.dateField = dateField;
        this.calendar = calendar;
    }

    // Show date picker
     @Override
     public void onClick(View v) {
        fragment.showDatePicker(dateField, calendar);
     }
 }
