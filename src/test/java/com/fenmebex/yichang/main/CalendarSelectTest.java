/*
 * Checks the travel-day calendar opened from the home tab's date row. Before each test,
 * openCalendarFromHome replaces the bus search history with one route, builds MainActivity, clicks
 * the date row and keeps the home activity, the calendar activity and its CalendarPickerView in
 * fields. Cells are found by day through the BusSearchInputTest helpers, and their state is read
 * from the MonthCellDescriptor each cell keeps as its tag. The tests cover the default day,
 * holiday names, the sale period of the departure city, an empty selection and the rest-day mark's
 * colour.
 */
package com.fenmebex.yichang.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TextView;

import com.fenmebex.library.calendar.CalendarCellView;
import com.fenmebex.library.calendar.CalendarPickerView;
import com.fenmebex.library.calendar.CircleView;
import com.fenmebex.library.calendar.MonthCellDescriptor;
import com.fenmebex.library.orm.sqlite.DbUtils;
import com.fenmebex.yichang.AppTestCase;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.database.DbFactory;
import com.fenmebex.yichang.database.tables.BusSearchHistory;
import com.fenmebex.yichang.main.homepage.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static com.fenmebex.yichang.bus.BusSearchInputTest.back;
import static com.fenmebex.yichang.bus.BusSearchInputTest.cell;
import static com.fenmebex.yichang.bus.BusSearchInputTest.child;
import static com.fenmebex.yichang.bus.BusSearchInputTest.day;
import static com.fenmebex.yichang.bus.BusSearchInputTest.daysLater;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JOBS 7: choosing the travel day for the bus home tab. */
public class CalendarSelectTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private Activity calendar;
    private CalendarPickerView picker;

    /** The home tab with 宜昌 → 武汉 from the last search, and its calendar opened. */
    @Before
    public void openCalendarFromHome() throws Exception {
        DbUtils db = DbFactory.getDbUtils(context);
        // Deleting all history first means the one saved row decides the route the home tab
        // restores, whatever earlier tests left.
        db.deleteAll(BusSearchHistory.class);
        BusSearchHistory history = new BusSearchHistory();
        history.startCity = "宜昌";
        history.endCity = "武汉";
        BusSearchHistory.addOrUpdate(db, history);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_select_date).performClick();
        // child returns the calendar activity that the date row's click started.
        calendar = child(main);
        picker = (CalendarPickerView) calendar.findViewById(R.id.calendar_view);
    }

    private static MonthCellDescriptor tag(CalendarCellView cell) {
        // The tag holds the cell's MonthCellDescriptor, which carries the selectable, selected and
        // holiday name state the tests check.
        return (MonthCellDescriptor) cell.getTag();
    }

    @Test
    public void homeStartsOnTodayAndAChosenHolidayComesBackWithItsName() throws Exception {
        // Today in China; from 18:00 on, the next day.
        Calendar china = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        // Traced: at 17:59 in GMT+8 the default is today; at 18:00 or later it is the next day, as
        // daysLater(1).
        Date expected = china.get(Calendar.HOUR_OF_DAY) >= 18 ? daysLater(1) : new Date();
        // The date the home tab shows by default.
        String home = ((TextView) main.findViewById(R.id.tv_set_time)).getText().toString();
        assertTrue(home, home.startsWith(new SimpleDateFormat("M月d日").format(expected)));

        // The stand-in's holiday 测试节 is three days from today.
        final Date holiday = daysLater(3);
        // Holiday names arrive after the calendar loads, so the cell is awaited before the click;
        // back hands the result to the home tab, which shows the name after the date.
        waitUntil(() -> "测试节".equals(tag(cell(picker, holiday)).getValueName()));
        cell(picker, holiday).performClick();
        back(main, calendar);
        assertEquals(new SimpleDateFormat("M月d日").format(holiday) + " 测试节",
                ((TextView) main.findViewById(R.id.tv_set_time)).getText().toString());
    }

    @Test
    public void restDayMarkDrawsInTheColourItIsGiven() {
        CircleView rest = (CircleView) picker.findViewById(R.id.iv_calendar_rest_day);
        // CircleView draws its circle with the colour given to setBackgroundColor; the shadow
        // canvas records the paint of the first circle drawn.
        rest.setBackgroundColor(Color.RED);
        Canvas canvas = new Canvas();
        rest.draw(canvas);
        assertEquals(Color.RED, shadowOf(canvas).getDrawnCircle(0).paint.getColor());
    }

    @Test
    public void withNoChosenDayTheCalendarOpensWithNoneSelected() throws Exception {
        // Passing null as the chosen day opens a second calendar in which today is not selected.
        CalendarSelectActivity.startActivityForResult(main, MainActivity.REQUEST_CODE_CHOSE_DATE, new Date(), "宜昌", null);
        CalendarPickerView none = (CalendarPickerView) child(main).findViewById(R.id.calendar_view);
        assertFalse(tag(cell(none, new Date())).isSelected());
    }

    @Test
    public void daysOutsideTheSalePeriodOfTheDepartureAreRefused() throws Exception {
        // 宜昌 sells 10 days ahead: today and the 9 days after it.
        final Date lastDay = daysLater(9);
        // Waiting until the last sale day is selectable makes sure the sale period has loaded
        // before a refusal is checked.
        waitUntil(() -> cell(picker, lastDay) != null && tag(cell(picker, lastDay)).isSelectable());
        // The day after it; when that starts a month the calendar does not show, yesterday (then in
        // the same month) stands for a day outside the period.
        CalendarCellView refused = cell(picker, daysLater(10));
        if (refused == null) {
            refused = cell(picker, daysLater(-1));
        }
        // Clicking a refused cell leaves the calendar open; clicking the last sale day finishes it
        // with that day as selectedDate, compared by day only.
        assertFalse(tag(refused).isSelectable());
        refused.performClick();
        assertFalse(calendar.isFinishing());

        cell(picker, lastDay).performClick();
        assertTrue(calendar.isFinishing());
        assertEquals(day(lastDay), day(CalendarSelectActivity.getActivityResult(
                shadowOf(calendar).getResultIntent()).selectedDate));
    }
}
