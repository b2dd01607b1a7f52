package com.fenvotix.personalassistant.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker opening on today. The chosen day goes to the DateSelection set with
 * datePickerSelection, as dd/MM/yyyy text and the millis of 00:00 local time on that day.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    DateSelection dateSelection;

    public void datePickerSelection(DateSelection dateSelection) {
        this.dateSelection = dateSelection;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, dayOfMonth, 0, 0, 0);
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(calendar.getTime());
        // The listener is not kept across a re-creation of the fragment
        if (dateSelection != null) {
            dateSelection.onDateSelected(date, calendar.getTimeInMillis());
        }
    }

    public interface DateSelection {
        void onDateSelected(String date, long timeInMillis);
    }
}
