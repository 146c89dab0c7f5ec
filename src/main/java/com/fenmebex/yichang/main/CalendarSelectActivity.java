/*
 * Shows a single-choice date picker over a bounded range and hands the tapped date, with its
 * holiday name, back to the caller. Callers launch it through one of the static
 * startActivityForResult helpers, which pack the range and preselection into the intent. onCreate
 * unpacks them into fields, and initData rebuilds the picker from those fields. initData runs once
 * at startup, again on each sale-days callback when a start city was given, and again when the
 * holiday request's onSuccess runs. The caller reads the outcome with getActivityResult.
 */
package com.fenmebex.yichang.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenmebex.library.calendar.CalendarPickerView;
import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.bus.widget.BusCalendarPickerView;
import com.fenmebex.yichang.common.datetime.DateTimeUtils;
import com.fenmebex.yichang.webservice.commonhandler.GetHoliday;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarSelectActivity extends BaseActivity {
    /**
     * Intent extra keys shared by the launch helpers and onCreate, so a renamed key must change in
     * both places.
     */
    private static final String EXTRA_TEMP_DATE = "temp_date";
    private static final String EXTRA_FROM_DATE = "from_date";
    private static final String EXTRA_TO_DATE = "to_date";
    private static final String EXTRA_SELECTED_DATE = "selected_date";
    private static final String EXTRA_START_CITY = "start_city";

    private BusCalendarPickerView mCalendar;
    /**
     * Out-of-range preselection kept back until a sale-days callback widens mToDate; while it is
     * non-null, initData preselects nothing.
     */
    private Date mSelectedTempDate;
    private Date mSelectedDate;
    private Date mFromDate;
    private Date mToDate;
    private String mStartCity;

    public
    static void startActivityForResult(Activity fromActivity, int reqCode, Date fromDate, Date toDate, Date selectedDate) {
        if (fromDate == null) throw new RuntimeException("from date must be not empty.");
        if (toDate == null) throw new RuntimeException("to date must be not empty.");

        Intent intent = new Intent(fromActivity, CalendarSelectActivity.class);
        intent.putExtra(EXTRA_FROM_DATE, fromDate);
        intent.putExtra(EXTRA_TO_DATE, toDate);
        intent.putExtra(EXTRA_SELECTED_DATE, selectedDate);

        fromActivity.startActivityForResult(intent, reqCode);
    }

    public
    static void startActivityForResult(Activity fromActivity, int reqCode, Date fromDate, String startCity, Date selectedDate) {
        // The range end is whatever DateTimeUtils.getDateLater returns for fromDate and 7; the
        // sale-days callback may replace it later.
        Date toDate = DateTimeUtils.getDateLater(fromDate, 7);

        if (fromDate == null) throw new RuntimeException("from date must be not empty.");
        if (toDate == null) throw new RuntimeException("to date must be not empty.");

        // A selected date outside [fromDate, toDate] is held as tempDate, and fromDate is selected
        // instead. The sale-days callback may restore it later, once the range is widened. A null
        // selectedDate preselects nothing.
        Date tempDate = null;
        // If toDate lies 7 days after fromDate, a selectedDate 20 days after fromDate falls past
        // toDate and moves to tempDate, while one 3 days after fromDate stays as it is.
        if (selectedDate != null && (fromDate.after(selectedDate) || selectedDate.after(toDate))) {
            tempDate = selectedDate;
            selectedDate = fromDate;
        }

        Intent intent = new Intent(fromActivity, CalendarSelectActivity.class);
        intent.putExtra(EXTRA_TEMP_DATE, tempDate);
        intent.putExtra(EXTRA_FROM_DATE, fromDate);
        intent.putExtra(EXTRA_TO_DATE, toDate);
        intent.putExtra(EXTRA_SELECTED_DATE, selectedDate);
        intent.putExtra(EXTRA_START_CITY, startCity);

        fromActivity.startActivityForResult(intent, reqCode);
    }

    public
    static ActivityResult getActivityResult(Intent data) {
        // Returns null when no intent or no extras came back; otherwise it returns the object
        // stored under the key written in onDateSelected.
        if (data != null && data.getExtras() != null)
            return (ActivityResult) data.getSerializableExtra("activityResult");
        else
            return null;
    }

    @Override
    protected
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calendar);

        mCalendar = (BusCalendarPickerView) findViewById(R.id.calendar_view);

        Intent intent = getIntent();
        // Extras that were never put read back as null, so mSelectedTempDate and mStartCity are
        // null after a launch through the explicit-range helper.
        mSelectedTempDate = (Date) intent.getSerializableExtra(EXTRA_TEMP_DATE);
        mFromDate = (Date) intent.getSerializableExtra(EXTRA_FROM_DATE);
        mToDate = (Date) intent.getSerializableExtra(EXTRA_TO_DATE);
        mSelectedDate = (Date) intent.getSerializableExtra(EXTRA_SELECTED_DATE);
        mStartCity = intent.getStringExtra(EXTRA_START_CITY);

        // One tap ends the screen: the date and the holiday name the picker reports are wrapped in
        // ActivityResult and returned with RESULT_OK.
        mCalendar.setOnDateSelectedListener(
                new CalendarPickerView.OnDateSelectedListener() {

                    @Override
                    public
                    void onDateUnselected(Date date) {
                    }

                    @Override
                    public
                    void onDateSelected(Date date, String holiday) {
                        ActivityResult activityResult = new ActivityResult();
                        activityResult.selectedDate = date;
                        activityResult.holiday = holiday;
                        Intent intent = new Intent();
                        intent.putExtra("activityResult", activityResult);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

        // First build uses only the intent values and no holiday data; later calls rebuild from
        // the same fields.
        initData(null);

        // Only a non-empty start city installs the sale-days callback; without one the range stays
        // as launched.
        if (!TextUtils.isEmpty(mStartCity)) {
            mCalendar.setCity(mStartCity);
            mCalendar.setCallBack(new BusCalendarPickerView.CallBack() {
                @Override
                public void getSaleDays(int days) {
                    /*
                        按售票天数更新mToDate，
                        临时保存的日期落在mFromDate与更新后的mToDate之间时，
                        才作为mSelectedDate
                     */
                    mToDate = DateTimeUtils.getDateLater(mFromDate,days);
                    // Both checks are strict: with days of 30, a temp date 10 days after mFromDate
                    // is restored, but one lying exactly on mFromDate or on the new mToDate stays
                    // pending.
                    if (mSelectedTempDate != null && mFromDate.before(mSelectedTempDate) && mSelectedTempDate.before(mToDate)){
                        mSelectedDate = mSelectedTempDate;
                        mSelectedTempDate = null;
                    }
                    initData(null);
                }
            });
        }

        // The holiday request goes out with empty start and end dates, and ignoreError is chained
        // before startRequest; onSuccess converts the body and rebuilds the picker with it.
        final GetHoliday holiday = new GetHoliday();
        final GetHoliday.ReqBody reqBody = new GetHoliday.ReqBody();
        reqBody.startDate = "";
        reqBody.endDate = "";
        new HttpTask<GetHoliday.ResBody>(this, holiday, reqBody) {
            @Override
            protected
            void onSuccess(SuccessContent<GetHoliday.ResBody> successContent) {
                super.onSuccess(successContent);
                Response<GetHoliday.ResBody> resp = successContent.getResponse();
                GetHoliday.ResBody body = resp.getBody();
                // Null when the body or its holiday list is missing, in which case initData skips
                // setHoliday.
                HolidayAndRestDay model = getHolidayAndRestDay(body);
                initData(model);
            }
        }.ignoreError().startRequest();
    }

    /**
     * Holiday data goes to the view before init; the preselection is applied only when
     * mSelectedDate is set and no temp date is still waiting for a wider range.
     */
    private
    void initData(HolidayAndRestDay model) {
        if (model != null) {
            mCalendar.setHoliday(model.holiday, model.restDay);
        }

        if (mSelectedDate != null && mSelectedTempDate == null) {
            mCalendar.init(mFromDate, mToDate).inMode(CalendarPickerView.SelectionMode.SINGLE)
                    .withSelectedDate(mSelectedDate);
        } else {
            mCalendar.init(mFromDate, mToDate).inMode(CalendarPickerView.SelectionMode.SINGLE);
        }

        // Every rebuild also scrolls the picker back to its top.
        mCalendar.setFocusable(true);
        mCalendar.scrollTo(0, 0);
    }

    private
    HolidayAndRestDay getHolidayAndRestDay(GetHoliday.ResBody body) {
        HolidayAndRestDay holidayAndRestDay = null;
        if (body != null && body.holidayList != null) {
            Map<String, String> holiday = new HashMap<String, String>();
            List<String> restDay = new ArrayList<String>();
            for (GetHoliday.HolidayModel holidayModel : body.holidayList) {
                holiday.put(holidayModel.holidayDate, holidayModel.holidayName);
                if (holidayModel.restDays != null && holidayModel.restDays.size() > 0) {
                    restDay.addAll(holidayModel.restDays);
                }
            }
            holidayAndRestDay = new HolidayAndRestDay();
            holidayAndRestDay.holiday = holiday;
            holidayAndRestDay.restDay = restDay;
        }
        return holidayAndRestDay;
    }

    /**
     * Carries the converted holiday data from getHolidayAndRestDay to initData; when built there,
     * both fields are non-null.
     */
    class HolidayAndRestDay {
        /**
         * holiday map，key为日期 - value为节假日名称
         */
        public Map<String, String> holiday;
        /**
         * 休息日
         */
        public List<String> restDay;
    }

    /**
     * Serializable so it can travel as the "activityResult" intent extra; being static, it holds
     * no reference to the activity.
     */
    public static class ActivityResult implements Serializable{

        /**
         * 选中的日期
         */
        public Date selectedDate;
        /**
         * 选中日期所在假日名称
         */
        public String holiday;
    }
}
