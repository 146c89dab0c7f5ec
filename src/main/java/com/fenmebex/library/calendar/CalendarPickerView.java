/*
 * Builds a grid of week rows of cell descriptors for each month from the min date's month to the
 * max date's month, and shows them in a ListView with one MonthView per month. init rebuilds the
 * months and the grids and returns a FluentInitializer for chained setup such as preselecting a
 * date. The months and cells lists are parallel: index m in both is the same month and also the
 * list position. cellClickedListener is handed to every MonthView and handles clicks by moving the
 * single selection and telling the OnDateSelectedListener.
 */
package com.fenmebex.library.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenmebex.yichang.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 按月排列的日历列表，每月一个MonthView。init(min, max)之后，min到max（按天，含两端）之间的日期可选。
 * 节假日（setHoliday，日期格式yyyy-MM-dd）高亮并显示名称，休息日显示“休”标记。
 */
public class CalendarPickerView extends ListView {

    public enum SelectionMode {
        SINGLE
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date, String holiday);

        void onDateUnselected(Date date);
    }

    private final MonthAdapter adapter;
    private final List<MonthDescriptor> months = new ArrayList<MonthDescriptor>();
    /**
     * One entry per month, parallel to months: a list of weeks of seven cells each, built by
     * getMonthCells.
     */
    private final List<List<List<MonthCellDescriptor>>> cells = new ArrayList<List<List<MonthCellDescriptor>>>();
    private final SimpleDateFormat monthNameFormat = new SimpleDateFormat("yyyy年M月", Locale.CHINA);
    /**
     * Holiday and rest-day keys are matched as exact strings, so a month or day written without
     * its leading zero never matches.
     */
    private final SimpleDateFormat dayKeyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private Calendar minCal;
    private Calendar maxCal;
    private Calendar today;
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    /**
     * The one selected cell across all months, or null; init clears it.
     */
    private MonthCellDescriptor selectedCell;
    private Map<String, String> holiday = new HashMap<String, String>();
    private List<String> restDay = new ArrayList<String>();
    private OnDateSelectedListener dateListener;

    private final MonthView.Listener cellClickedListener = new MonthView.Listener() {
        @Override
        public void handleClick(MonthCellDescriptor cell) {
            // A null cell comes from a cell view with no descriptor tag; cells outside the shown
            // month or outside min..max are not selectable and are ignored.
            if (cell == null || !cell.isSelectable()) {
                return;
            }
            // Clicking the selected cell again skips the unselect callback but still reselects it
            // and reports onDateSelected again.
            if (selectedCell != null && selectedCell != cell) {
                selectedCell.setSelected(false);
                if (dateListener != null) {
                    dateListener.onDateUnselected(selectedCell.getDate());
                }
            }
            cell.setSelected(true);
            selectedCell = cell;
            // Rebinds the visible MonthViews so both the old and the new cell redraw from their
            // descriptors.
            adapter.notifyDataSetChanged();
            if (dateListener != null) {
                // An empty holiday name is reported as null, so listeners get null on ordinary
                // days.
                dateListener.onDateSelected(cell.getDate(),
                        TextUtils.isEmpty(cell.getValueName()) ? null : cell.getValueName());
            }
        }
    };

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new MonthAdapter();
        setDivider(null);
        setDividerHeight(0);
        setAdapter(adapter);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    /**
     * 节假日和休息日，在下一次init时生效
     */
    public void setHoliday(Map<String, String> holiday, List<String> restDay) {
        this.holiday = holiday != null ? holiday : new HashMap<String, String>();
        this.restDay = restDay != null ? restDay : new ArrayList<String>();
    }

    /**
     * 重新生成从minDate所在月到maxDate所在月的日历，清除已选日期
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        // All bounds are cut to midnight so the day comparisons in getMonthCells and
        // withSelectedDate work on whole days; the time of day of minDate and maxDate plays no
        // part.
        today = dayStart(new Date());
        minCal = dayStart(minDate);
        maxCal = dayStart(maxDate);
        selectedCell = null;
        selectionMode = SelectionMode.SINGLE;
        months.clear();
        cells.clear();

        Calendar monthCounter = (Calendar) minCal.clone();
        // Day 1, so each MonthDescriptor carries the first day of its month as its date.
        monthCounter.set(Calendar.DAY_OF_MONTH, 1);
        // Steps one month at a time while still at or before the max month; a min in MONTH 10 and
        // a max in MONTH 0 of the next year give three months, 10, 11 and 0. A max before the
        // min's month gives no months at all.
        while (monthCounter.get(Calendar.YEAR) < maxCal.get(Calendar.YEAR)
                || (monthCounter.get(Calendar.YEAR) == maxCal.get(Calendar.YEAR)
                && monthCounter.get(Calendar.MONTH) <= maxCal.get(Calendar.MONTH))) {
            Date date = monthCounter.getTime();
            months.add(new MonthDescriptor(monthCounter.get(Calendar.MONTH), monthCounter.get(Calendar.YEAR),
                    date, monthNameFormat.format(date)));
            cells.add(getMonthCells(monthCounter));
            monthCounter.add(Calendar.MONTH, 1);
        }
        adapter.notifyDataSetChanged();
        return new FluentInitializer();
    }

    public class FluentInitializer {

        public FluentInitializer inMode(SelectionMode mode) {
            selectionMode = mode;
            return this;
        }

        /**
         * 选中该日期（不在可选范围内时不选），并滚动到它所在的月份
         */
        public FluentInitializer withSelectedDate(Date selectedDate) {
            if (selectedDate == null) {
                return this;
            }
            Calendar target = dayStart(selectedDate);
            // Only selectable cells match, so a copy of the date shown as filler in a neighbouring
            // month's grid is skipped; a date outside min..max matches nothing and the call
            // changes nothing.
            for (int m = 0; m < cells.size(); m++) {
                for (List<MonthCellDescriptor> week : cells.get(m)) {
                    for (MonthCellDescriptor cell : week) {
                        if (cell.isSelectable() && cell.getDate().getTime() == target.getTimeInMillis()) {
                            if (selectedCell != null) {
                                selectedCell.setSelected(false);
                            }
                            cell.setSelected(true);
                            selectedCell = cell;
                            adapter.notifyDataSetChanged();
                            // m is both the month index and the adapter position, so this scrolls
                            // the list to that month; the first match ends the search.
                            setSelection(m);
                            return this;
                        }
                    }
                }
            }
            return this;
        }
    }

    /**
     * Backs up from day 1 to the first day of the week, then adds rows of seven days until a row
     * would start past the month or six rows exist. With Sunday first and day 1 on a Saturday,
     * offset is 7 - 1 = 6; a 31-day month then needs 6 + 31 = 37 cells, so six rows, the last
     * holding days 30 and 31 and five days of the next month.
     */
    private List<List<MonthCellDescriptor>> getMonthCells(Calendar startCal) {
        Calendar cal = (Calendar) startCal.clone();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        int month = cal.get(Calendar.MONTH);
        // offset is the number of previous-month days that fill the first row; negative values
        // wrap by 7, so with Monday first (2) and day 1 on a Sunday (1), -1 becomes 6.
        int offset = cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek();
        if (offset < 0) {
            offset += 7;
        }
        cal.add(Calendar.DATE, -offset);

        List<List<MonthCellDescriptor>> weeks = new ArrayList<List<MonthCellDescriptor>>();
        // For the last month of a year MONTH never reaches month + 1, so the year test ends the
        // loop once the days cross into the next year; the first year test lets the previous
        // year's leading days through for a first-month grid.
        while ((cal.get(Calendar.MONTH) < month + 1 || cal.get(Calendar.YEAR) < startCal.get(Calendar.YEAR))
                && cal.get(Calendar.YEAR) <= startCal.get(Calendar.YEAR) && weeks.size() < 6) {
            List<MonthCellDescriptor> week = new ArrayList<MonthCellDescriptor>();
            weeks.add(week);
            for (int c = 0; c < 7; c++) {
                Date date = cal.getTime();
                boolean currentMonth = cal.get(Calendar.MONTH) == month;
                // cal keeps the midnight time taken from minCal, so before and after compare whole
                // days and both ends count as selectable; filler days from other months never are.
                boolean selectable = currentMonth && !cal.before(minCal) && !cal.after(maxCal);
                String key = dayKeyFormat.format(date);
                String holidayName = holiday.get(key);
                // Today is found by equal midnight millis, and any holiday name marks the cell
                // highlighted.
                week.add(new MonthCellDescriptor(date, currentMonth, selectable, false,
                        cal.getTimeInMillis() == today.getTimeInMillis(), holidayName != null,
                        restDay.contains(key), cal.get(Calendar.DAY_OF_MONTH),
                        holidayName != null ? holidayName : "", MonthCellDescriptor.RangeState.NONE));
                cal.add(Calendar.DATE, 1);
            }
        }
        return weeks;
    }

    /**
     * Midnight of the date in the default time zone; each call returns a new Calendar, so callers
     * may change it.
     */
    private static Calendar dayStart(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused when the list passes one back; either way it is bound below to
            // this position's month and cells.
            MonthView monthView = (MonthView) convertView;
            if (monthView == null) {
                monthView = (MonthView) LayoutInflater.from(getContext()).inflate(R.layout.calendar_month, parent, false);
            }
            monthView.setListener(cellClickedListener);
            // today is passed as a clone so nothing the view does to it reaches the picker's own
            // Calendar.
            monthView.init(months.get(position), cells.get(position), false, (Calendar) today.clone(), position);
            return monthView;
        }
    }
}
