/*
 * Wraps the picker in an AlertDialog and copies every change the picker reports into mDate.
 * Pressing OK rounds mDate's minutes up to a multiple of ten and hands the epoch milliseconds to
 * the subclass through onDateTimeSet. The picker's immediate button only dismisses the dialog, and
 * cancel closes it without a callback.
 */
package com.fenmebex.library.datetimepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;
import java.util.Date;

public abstract class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        DateTimePicker.OnDateTimeChangedListener {

    private DateTimePicker mDateTimePicker;

    private Calendar mDate = Calendar.getInstance();

    private Calendar mFromCalendar;

    private Calendar mToCalendar;

    /**
     * @param context
     * @param title
     * @param fromDate
     * @param toDate
     * @param selectedDate
     * @param immediateLabel 立即任务的标签，为空时不显示立即按钮，否则显示立即按钮并设置label
     */
    public DateTimePickerDialog(Context context, String title, Date fromDate,
                                Date toDate, Date selectedDate, String immediateLabel) {
        super(context);

        mDateTimePicker = new DateTimePicker(context, fromDate, toDate, selectedDate, immediateLabel);

        mFromCalendar = Calendar.getInstance();
        mFromCalendar.setTime(fromDate);
        if (mFromCalendar.get(Calendar.MINUTE) > 50) {
            mFromCalendar.add(Calendar.HOUR_OF_DAY, 1);
        }

        mFromCalendar.set(Calendar.MILLISECOND, 0);

        mToCalendar = Calendar.getInstance();
        mToCalendar.setTime(toDate);
        mToCalendar.set(Calendar.MILLISECOND, 0);

        setView(mDateTimePicker);
        setTitle(title);
        // Until a spinner moves, mDate keeps selectedDate as given. onClick's rounding then aligns
        // it, just as the picker aligned its own display.
        mDate.setTime(selectedDate);
        // The picker calls its listener without a null check, so this registration has to come
        // before the dialog is shown.
        mDateTimePicker.setOnDateTimeChangedListener(this);

        // The positive button routes to this class's onClick. The negative button has no listener,
        // so it only closes the dialog.
        setButton(context.getString(android.R.string.ok),
                this);
        setButton2(context.getString(android.R.string.cancel),
                (DialogInterface.OnClickListener) null);
    }

    /**
     * 默认不显示立即任务按钮
     *
     * @param context
     * @param title
     * @param fromDate
     * @param toDate
     * @param selectedDate
     */
    public DateTimePickerDialog(Context context, String title, Date fromDate,
                                Date toDate, Date selectedDate) {
        this(context, title, fromDate, toDate, selectedDate, "");
    }

    @Override
    public void onDateTimeChanged(DateTimePicker view, int year, int month,
                                  int day, int hour, int minute) {
        mDate.set(Calendar.YEAR, year);
        mDate.set(Calendar.MONTH, month);
        mDate.set(Calendar.DAY_OF_MONTH, day);
        mDate.set(Calendar.HOUR_OF_DAY, hour);
        mDate.set(Calendar.MINUTE, minute);
        mDate.set(Calendar.SECOND, 0);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final int minute = mDate.get(Calendar.MINUTE);
        boolean tenOfMinute = minute % 10 == 0;
        // Rounds up to the next ten: 37 gives 40, 50 stays, and 55 gives 60, which the lenient
        // Calendar carries into the next hour.
        mDate.set(Calendar.MINUTE, !tenOfMinute ? minute / 10 * 10 + 10 : minute);
        mDate.set(Calendar.MILLISECOND, 0);

        onDateTimeSet(this, mDate.getTimeInMillis());
    }

    @Override
    public void onImmediateDtPicked() {
        // Closes the dialog without calling onDateTimeSet.
        dismiss();
    }

    /**
     * Receives the chosen time in epoch milliseconds after OK is pressed.
     */
    protected abstract void onDateTimeSet(AlertDialog dialog, long timeInMillis);

}
