/*
 * Lets the user pick a date, hour and minute inside an inclusive range with three NumberPickers:
 * one index per day from the start day, hours 0 to 23, and minutes in steps of minInterval. The
 * constructor rounds the selected, start and end times up to a step, inflates the layout and seeds
 * each spinner from mSelectedDate. Each spinner change adds its delta to mSelectedDate, remembers
 * the old spinner value, and calls onDateTimeChanged. That method undoes the delta when the result
 * leaves the range, then reports the time to the listener. An optional immediate button reports a
 * separate choice through the same listener.
 */
package com.fenmebex.library.datetimepicker;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.datetime.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class DateTimePicker extends FrameLayout {

    private NumberPicker mDateSpinner;

    private NumberPicker mHourSpinner;

    private NumberPicker mMinuteSpinner;

    private Calendar mSelectedDate;

    private int mLastDate;

    private int mLastHour;

    private int mLastMinute;

    private Calendar mFromCalendar;

    private Calendar mToCalendar;

    private Calendar mToday = Calendar.getInstance();

    private Button mImmediateBtn;

    private OnDateTimeChangedListener mOnDateTimeChangedListener;

    /**
     * 包頭包尾界定時間選擇區間
     *
     * @param context
     * @param fromDate     开始日期（包括此日期）
     * @param toDate       结束日期（包括此日期）
     * @param selectedDate 默认选择日期
     */
    public DateTimePicker(Context context, Date fromDate, Date toDate, Date selectedDate, String immediateLabel) {
        super(context);

        // The check runs on the raw dates, before any rounding, and equal dates pass.
        if (fromDate.after(selectedDate) || selectedDate.after(toDate) || fromDate.after(toDate)) {
            throw new RuntimeException("Dates should be like this: fromDate <= selectedDate <= toDate");
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(selectedDate);
        // minInterval already holds 10 here, since field initializers run before the constructor
        // body. Minutes round up: 10:23 becomes 10:30, and 10:55 becomes 11:00.
        cal.set(Calendar.MINUTE, getTenBasedMinutes(cal.get(Calendar.MINUTE)));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        mSelectedDate = cal;

        // Start and end are rounded the same way so that range checks compare step-aligned times.
        // An end of 18:05 becomes 18:10, a little past the given toDate.
        cal = Calendar.getInstance();
        cal.setTime(fromDate);
        cal.set(Calendar.MINUTE, getTenBasedMinutes(cal.get(Calendar.MINUTE)));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        mFromCalendar = cal;

        cal = Calendar.getInstance();
        cal.setTime(toDate);
        cal.set(Calendar.MINUTE, getTenBasedMinutes(cal.get(Calendar.MINUTE)));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        mToCalendar = cal;

        // Normalizes the step. 10 stays 10 because it divides 60, 25 becomes 60 / (60 / 25) = 60 /
        // 2 = 30, and anything above 60 becomes 60. The rounding above already used the value from
        // before this step.
        if (minInterval > 0) {
            if (minInterval <= 60) {
                int interval = minInterval;
                if (60 % interval != 0) {
                    interval = 60 / (60 / interval);
                }
                minInterval = interval;
            } else {
                //超过60切换为60
                minInterval = 60;
            }
        }

        // mSelectedDate is already rounded, so this returns its minute unchanged. A selection of
        // 10:55 was carried to 11:00, so curMinute is 0 and seeds minute index 0.
        int curMinute = getTenBasedMinutes(mSelectedDate.get(Calendar.MINUTE));
        mSelectedDate.set(Calendar.MINUTE, curMinute);

        // The layout must be inflated before the init methods, which look up their spinners in it.
        inflate(context, R.layout.dialog_datetime_pick, this);

        mImmediateBtn = (Button) findViewById(R.id.btn_immediate);
        // The four-argument constructor passes an empty label, which hides this button.
        if (TextUtils.isEmpty(immediateLabel)) {
            mImmediateBtn.setVisibility(GONE);
        } else {
            mImmediateBtn.setVisibility(VISIBLE);
            mImmediateBtn.setText(immediateLabel);
            mImmediateBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDateTimeChangedListener != null) {
                        mOnDateTimeChangedListener.onImmediateDtPicked();
                    }
                }
            });
        }

        initDateSpinner();

        initHourSpinner();

        initMinuteSpinner(curMinute);
    }

    /**
     * 包頭包尾界定時間選擇區間
     *
     * @param context
     * @param fromDate     开始日期（包括此日期）
     * @param toDate       结束日期（包括此日期）
     * @param selectedDate 默认选择日期
     */
    public DateTimePicker(Context context, Date fromDate, Date toDate, Date selectedDate) {
        this(context, fromDate, toDate, selectedDate, "");
    }

    /* 初始化日期 */
    private void initDateSpinner() {
        mDateSpinner = (NumberPicker) findViewById(R.id.np_date);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // keyboard is not brought up for typing a value.
        mDateSpinner.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        int diffDays = DateTimeUtils.daysBetweenTwoDates(mFromCalendar.getTime(),
                mToCalendar.getTime());

        // There is one label per day, the end day included, so the range is 0..diffDays. A span
        // within one day gives a single entry at index 0.
        mDateSpinner.setMaxValue(diffDays);
        mDateSpinner.setMinValue(0);

        setDateDisplayedValuesAndSelectedValue(diffDays);

        // oldVal is saved into mLastDate so that onDateTimeChanged can put the spinner back if the
        // new day falls out of range.
        mDateSpinner.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 若選擇今天之前，則跳回今天
                mLastDate = oldVal;

                // 增加天數
                mSelectedDate.add(Calendar.DATE, newVal - oldVal);

                // 回呼
                onDateTimeChanged(newVal - oldVal, 0, 0);
            }
        });
    }

    /* 初始化小时数 */
    private void initHourSpinner() {
        mHourSpinner = (NumberPicker) findViewById(R.id.np_hour);
        mHourSpinner.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mHourSpinner.setMinValue(0);
        mHourSpinner.setMaxValue(23);

        List<String> hourShowList = new ArrayList<String>();
        for (int i = 0; i <= 24; ++i) {
            String hour = String.format("%1$02d", i);
            hourShowList.add(hour);
        }
        mHourSpinner.setDisplayedValues(hourShowList.toArray(new String[hourShowList.size()]));

        mLastHour = mSelectedDate.get(Calendar.HOUR_OF_DAY);
        mHourSpinner.setValue(mLastHour);
        mHourSpinner.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A wrap from 23 to 0 gives a delta of -23, so the time moves back within the same
                // day rather than on into the next day.
                mLastHour = oldVal;

                // 增加小時數值
                mSelectedDate.add(Calendar.HOUR_OF_DAY, newVal - oldVal);

                // 回呼
                onDateTimeChanged(0, newVal - oldVal, 0);
            }
        });
    }

    /**
     * 初始化分钟数
     *
     * @param curMinute 当前分钟数
     */
    private void initMinuteSpinner(int curMinute) {
        mMinuteSpinner = (NumberPicker) findViewById(R.id.np_minute);
        mMinuteSpinner.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        List<String> minShowList = new ArrayList<String>();
        mMinuteSpinner.setMinValue(0);
        // The index range is 0 to 60 / minInterval - 1. With 10 that is 0 to 5, shown as 00 to 50.
        mMinuteSpinner.setMaxValue(60 / minInterval - 1);
        for (int i = 0; i <= 6; i++) {
            String min = String.format("%1$02d", minInterval * i);
            minShowList.add(min);
        }
        mMinuteSpinner.setDisplayedValues(minShowList.toArray(new String[minShowList.size()]));

        // The spinner index comes from the minute, for example 30 / 10 = 3.
        mLastMinute = curMinute / minInterval;
        mMinuteSpinner.setValue(mLastMinute);
        mMinuteSpinner.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 若選擇整點之前，則跳回整點
                mLastMinute = oldVal;

                // 增加分鐘數值
                int increasedMinutes = (newVal - oldVal) * minInterval;
                // Moving from index 2 to 4 adds 20 minutes. A wrap from 5 to 0 subtracts 50 and
                // stays in the same hour, since the hour spinner is not touched.
                mSelectedDate.add(Calendar.MINUTE, increasedMinutes);

                // 回呼
                onDateTimeChanged(0, 0, increasedMinutes);
            }
        });
    }

    /**
     * Minute step used by the rounding and by the minute spinner. The constructor may replace it
     * during normalization.
     */
    private int minInterval = 10;

    /**
     * Rounds up to the next multiple of minInterval. With 10, 23 gives 30, 57 gives 60, which
     * Calendar.set carries into the next hour, and 40 stays 40.
     */
    private int getTenBasedMinutes(int curMinute) {
        return curMinute % minInterval != 0 ?
                (curMinute / minInterval + 1) * minInterval : curMinute;
    }

    /* 設定最小時間與最大時間所有天數之天數 */
    private void setDateDisplayedValuesAndSelectedValue(int daysOfTwoDate) {
        // Walks a copy of the start day forward one day per label, so mFromCalendar stays
        // unchanged.
        Calendar indexCalendar = Calendar.getInstance();
        indexCalendar.setTimeInMillis(mFromCalendar.getTimeInMillis());

        // 先清空旧的显示值
        mDateSpinner.setDisplayedValues(null);
        String[] valuesTemp;
        // Both branches label a day the same way. Today, tomorrow and the day after get a relative
        // suffix judged against mToday, and other days show the weekday with its prefix shortened.
        if (daysOfTwoDate > 0) {
            valuesTemp = new String[daysOfTwoDate + 1];

            for (int i = 0; i <= daysOfTwoDate; i++) {
                if (isToday(indexCalendar)) {
                    valuesTemp[i] = DateFormat.format("MM月dd日", indexCalendar)
                            + " 今天";
                } else if (isTomorrow(indexCalendar)) {
                    valuesTemp[i] = DateFormat.format("MM月dd日", indexCalendar)
                            + " 明天";
                } else if (isDayAfterTomorrow(indexCalendar)) {
                    valuesTemp[i] = DateFormat.format("MM月dd日", indexCalendar)
                            + " 后天";
                } else {
                    valuesTemp[i] = DateFormat.format("MM月dd日 EEEE", indexCalendar)
                            .toString().replace("星期", "周");
                }
                indexCalendar.add(Calendar.DAY_OF_YEAR, 1); // 日期加一
            }
        } else {
            // 最大时间和最小时间为同一天
            valuesTemp = new String[1];
            if (isToday(indexCalendar)) {
                valuesTemp[0] = DateFormat.format("MM月dd日", indexCalendar)
                        + " 今天";
            } else if (isTomorrow(indexCalendar)) {
                valuesTemp[0] = DateFormat.format("MM月dd日", indexCalendar)
                        + " 明天";
            } else if (isDayAfterTomorrow(indexCalendar)) {
                valuesTemp[0] = DateFormat.format("MM月dd日", indexCalendar)
                        + " 后天";
            } else {
                valuesTemp[0] = DateFormat.format("MM月dd日 EEEE", indexCalendar)
                        .toString().replace("星期", "周");
            }
        }

        mDateSpinner.setDisplayedValues(valuesTemp);
        // The selected value is the day offset of mSelectedDate from the start, which matches the
        // index the labels were built for.
        mLastDate = DateTimeUtils.daysBetweenTwoDates(mFromCalendar.getTime(),
                mSelectedDate.getTime());
        mDateSpinner.setValue(mLastDate);
        mDateSpinner.invalidate();
    }

    /**
     * Set the callback that indicates the current date/time has been adjusted
     * by the user.
     *
     * @param callback the callback, should not be null.
     */
    public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {
        // onDateTimeChanged calls this listener with no null check, unlike the immediate button,
        // so it has to be set before the user turns a spinner.
        mOnDateTimeChangedListener = callback;
    }

    private void onDateTimeChanged(int increasedDays, int increasedHours,
                                   int increasedMinutes) {

        // 若此时时间小于最小值，或者大于最大值
        if (mSelectedDate.before(mFromCalendar) || mSelectedDate.after(mToCalendar)) {
            if (increasedDays != 0) {
                mSelectedDate.add(Calendar.DAY_OF_YEAR, -increasedDays);
                mDateSpinner.setValue(mLastDate);
            }

            if (increasedHours != 0) {
                mSelectedDate.add(Calendar.HOUR_OF_DAY, -increasedHours);
                mHourSpinner.setValue(mLastHour);
            }

            if (increasedMinutes != 0) {
                mSelectedDate.add(Calendar.MINUTE, -increasedMinutes);
                mMinuteSpinner.setValue(mLastMinute);
            }
        }

        // This runs after any undo, so the listener always receives a time within the range.
        mOnDateTimeChangedListener.onDateTimeChanged(DateTimePicker.this,
                mSelectedDate.get(Calendar.YEAR), mSelectedDate.get(Calendar.MONTH),
                mSelectedDate.get(Calendar.DAY_OF_MONTH),
                mSelectedDate.get(Calendar.HOUR_OF_DAY), mSelectedDate.get(Calendar.MINUTE));
    }

    /**
     * 是否是今天
     */
    private boolean isToday(Calendar cal) {
        // mToday is taken when the picker is built, so the relative labels stay tied to that day.
        return mToday.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                && mToday.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                && mToday.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 是否是明天
     */
    private boolean isTomorrow(Calendar cal) {
        Calendar tempDate = Calendar.getInstance();
        tempDate.setTimeInMillis(cal.getTimeInMillis());

        // Stepping a copy back one day and comparing it with today lets Calendar handle month and
        // year boundaries.
        tempDate.add(Calendar.DATE, -1); // 當前日期減一
        return mToday.get(Calendar.YEAR) == tempDate.get(Calendar.YEAR)
                && mToday.get(Calendar.MONTH) == tempDate.get(Calendar.MONTH)
                && mToday.get(Calendar.DAY_OF_MONTH) == tempDate
                .get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 是否是后天
     */
    private boolean isDayAfterTomorrow(Calendar cal) {
        Calendar tempDate = Calendar.getInstance();
        tempDate.setTimeInMillis(cal.getTimeInMillis());

        tempDate.add(Calendar.DATE, -2); // 當前日期減二
        return mToday.get(Calendar.YEAR) == tempDate.get(Calendar.YEAR)
                && mToday.get(Calendar.MONTH) == tempDate.get(Calendar.MONTH)
                && mToday.get(Calendar.DAY_OF_MONTH) == tempDate
                .get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The callback used to indicate the user changes the date.
     */
    public interface OnDateTimeChangedListener {
        /**
         * month is passed as the Calendar.MONTH value, which counts from zero.
         */
        void onDateTimeChanged(DateTimePicker view, int year, int month,
                               int dayOfMonth, int hourOfDay, int minute);

        /**
         * Called when the immediate button is pressed instead of a picked time.
         */
        void onImmediateDtPicked();
    }
}
