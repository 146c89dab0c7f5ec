/*
 * Subclasses implement onDateSet to receive the picked date. The dialog is its own click listener,
 * and only the positive button is wired to it, so onClick runs only for OK.
 */
package com.fenmebex.library.datetimepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date-only counterpart of DateTimePickerDialog: a DatePicker limited to fromDate..toDate (both
 * included) that opens on selectedDate. OK reports the picked date through onDateSet; Cancel only
 * dismisses.
 */
public abstract class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private DatePicker mDatePicker;

    public DatePickerDialog(Context context, String title, Date fromDate, Date toDate, Date selectedDate) {
        super(context);

        mDatePicker = new DatePicker(context);
        // fromDate, toDate and selectedDate are all dereferenced here and below, so none of them
        // may be null.
        mDatePicker.setMinDate(fromDate.getTime());
        mDatePicker.setMaxDate(toDate.getTime());
        Calendar selected = Calendar.getInstance();
        selected.setTime(selectedDate);
        // init takes the month 0-based, matching Calendar.MONTH; no change listener is attached,
        // since onClick reads only the final value.
        mDatePicker.init(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH),
                selected.get(Calendar.DAY_OF_MONTH), null);

        setView(mDatePicker);
        setTitle(title);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                (DialogInterface.OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clearing focus first commits a value still being typed into a picker field, so getYear,
        // getMonth and getDayOfMonth see it.
        mDatePicker.clearFocus();
        onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
    }

    /**
     * @param monthOfYear 0-based, as in Calendar
     */
    protected abstract void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
}
