/*
 * Provides a date bar with previous-day, chosen-day and next-day controls. Arrow clicks move
 * mCurrentDate by one via DateTimeUtils.getDateLater, report it through DateCallBack.chose with
 * true, and then redraw the bar; tapping the date calls pressDateChosen and redraws. setCity
 * fetches the departure city's sale days, replaces mDaysLimit, moves the date into range and
 * reports it with false. setTopTabStatus disables an arrow when the date sits on the first or the
 * last selectable day.
 */
package com.fenmebex.yichang.bus.buslist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmebex.library.httpservice.HttpTaskCallbackAdapter;
import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.bus.widget.BusCalendarPickerView;
import com.fenmebex.yichang.common.datetime.DateTimeUtils;
import com.fenmebex.yichang.utils.DateFormatter;
import com.fenmebex.yichang.webservice.busqueryhandler.GetBusSaleDay;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ChoseDateView extends LinearLayout implements View.OnClickListener {

    public interface DateCallBack {
        void chose(Date date, boolean changeData);

        void pressDateChosen();
    }

    private LinearLayout mDayBeforeLayout;
    private LinearLayout mDayAfterLayout;
    private TextView mDayBeforeText;
    private TextView mDayChosenText;
    private TextView mDayAfterText;
    private DateCallBack mDateCallBack;
    /**
     * Captured once at construction and used as the first selectable day.
     */
    private Date mDateToday = Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).getTime();
    /**
     * Count of days after today that can be chosen; setCity replaces it with the server's value.
     */
    public int mDaysLimit = BusCalendarPickerView.LIMIT_DAYS;
    /**
     * Null until setCurrentDateChosen or a successful setCity; the click handlers use it directly.
     */
    private Date mCurrentDate;

    public ChoseDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setDateCallBack(DateCallBack dateCallBack) {
        mDateCallBack = dateCallBack;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_result_top, this);
        mDayBeforeLayout = (LinearLayout) findViewById(R.id.ll_search_result_day_before);
        mDayAfterLayout = (LinearLayout) findViewById(R.id.ll_search_result_day_after);

        mDayBeforeText = (TextView) findViewById(R.id.tv_search_result_day_before);
        mDayChosenText = (TextView) findViewById(R.id.tv_search_result_day_chosen);
        mDayAfterText = (TextView) findViewById(R.id.tv_search_result_day_after);

        mDayBeforeLayout.setOnClickListener(this);
        mDayAfterLayout.setOnClickListener(this);
        mDayChosenText.setOnClickListener(this);
    }

    /**
     * The bounds and the chosen date all pass through DateTimeUtils.clearTime before comparing.
     * For example, with mDaysLimit 10, today disables the previous arrow, today+10 disables the
     * next arrow, and today+3 enables both. Each layout's clickability copies its text's enabled
     * state, so a disabled arrow also ignores taps.
     */
    private void setTopTabStatus(Date chosenDate) {
        Date beginDate = DateTimeUtils.clearTime(mDateToday);
        Date lastDate = DateTimeUtils.getDateLater(beginDate, mDaysLimit);
        Date chosenDay = DateTimeUtils.clearTime(chosenDate);
        if (chosenDay.compareTo(beginDate) == 0) {
            mDayBeforeText.setEnabled(false);
            mDayAfterText.setEnabled(true);
        } else if (chosenDay.compareTo(lastDate) == 0) {
            mDayBeforeText.setEnabled(true);
            mDayAfterText.setEnabled(false);
        } else {
            mDayBeforeText.setEnabled(true);
            mDayAfterText.setEnabled(true);
        }
        mDayBeforeLayout.setClickable(mDayBeforeText.isEnabled());
        mDayAfterLayout.setClickable(mDayAfterText.isEnabled());
        String dayChosenStr = DateFormatter.getDateFormatStr(getContext(), chosenDay) + " " +
                DateFormatter.getWeekFormatStr(getContext(), DateTimeUtils.formatStandDatetime(chosenDay));
        mDayChosenText.setText(dayChosenStr);
    }

    /**
     * Shows a string resource in place of the formatted date; the next setTopTabStatus call
     * overwrites it.
     */
    public void setDateChosen(int dateStrId) {
        mDayChosenText.setText(dateStrId);
    }

    public void setDateChosen(String dateStr) {
        mDayChosenText.setText(dateStr);
    }

    public void setCurrentDateChosen(Date date) {
        mCurrentDate = date;
        setTopTabStatus(mCurrentDate);
    }

    public Date getCurrentDateChosen() {
        return mCurrentDate;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search_result_day_before:
                mCurrentDate = DateTimeUtils.getDateLater(mCurrentDate, -1);
                if (mDateCallBack != null) {
                    mDateCallBack.chose(mCurrentDate, true);
                }
                setTopTabStatus(mCurrentDate);
                break;
            case R.id.tv_search_result_day_chosen:
                if (mDateCallBack != null) {
                    mDateCallBack.pressDateChosen();
                }
                setTopTabStatus(mCurrentDate);
                break;
            case R.id.ll_search_result_day_after:
                mCurrentDate = DateTimeUtils.getDateLater(mCurrentDate, +1);
                if (mDateCallBack != null) {
                    mDateCallBack.chose(mCurrentDate, true);
                }
                setTopTabStatus(mCurrentDate);
                break;
        }
    }

    /**
     * Only onSuccess changes state, so a failed request keeps the previous limit and date. With no
     * date set, today is used. A date later than today plus the new limit is pulled back to that
     * day; for example, a day 20 days out with 15 sale days becomes today+15. The listener is then
     * told with changeData false.
     */
    public void setCity(String startCity) {
        GetBusSaleDay.ReqBody reqBody = new GetBusSaleDay.ReqBody();
        reqBody.departure = startCity;
        new HttpTask<GetBusSaleDay.ResBody>(new HttpTaskCallbackAdapter(getContext()), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<GetBusSaleDay.ResBody> content) {
                Response<GetBusSaleDay.ResBody> response = content.getResponse();
                mDaysLimit = BusCalendarPickerView.getSaleDays(response.getBody().saleDays);
                Date endDate = DateTimeUtils.getDateLater(mDateToday, mDaysLimit);
                if (mCurrentDate == null) {
                    mCurrentDate = mDateToday;
                } else if (mCurrentDate.after(endDate)) {
                    mCurrentDate = endDate;
                }
                setTopTabStatus(mCurrentDate);
                if (mDateCallBack != null) {
                    mDateCallBack.chose(mCurrentDate, false);
                }
            }
        }.ignoreError().startRequest();
    }
}
