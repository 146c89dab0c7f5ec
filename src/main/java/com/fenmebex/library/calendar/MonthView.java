/*
 * Fills one month page of a calendar from precomputed descriptors. init sets the weekday header,
 * the title and up to six week rows, and gives each day cell its state flags, text colours,
 * background selector, rest-day badge and relative-day label. The child views are looked up in
 * onFinishInflate, so init must run after inflation. setListener must be called before init,
 * because init copies the listener into each row. The caller's today Calendar is changed while
 * weekday names are read, then restored before it is used for date differences.
 */
package com.fenmebex.library.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmebex.library.utils.Log;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.datetime.DateTimeUtils;

import java.util.Calendar;
import java.util.List;

public class MonthView extends LinearLayout {
    private static final String TAG = "MonthView";

    /**
     * Handed to every week row; it receives the descriptor of the clicked cell.
     */
    public interface Listener {
        void handleClick(MonthCellDescriptor cell);
    }

    private TextView title;
    private CalendarGridView grid;
    private Listener listener;

    private LinearLayout mHeadLayout;

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Finds the header, title and grid among the inflated children; the title id comes from a
        // different library's R class.
        mHeadLayout = (LinearLayout) findViewById(R.id.ll_calendar_head);
        title = (TextView) findViewById(com.hhl.library.R.id.title);
        grid = (CalendarGridView) findViewById(R.id.calendar_grid);
    }

    public void init(MonthDescriptor month, List<List<MonthCellDescriptor>> cells,
                     boolean displayOnly, Calendar today, int position) {
        Log.d(TAG, "Initializing MonthView (" + System.identityHashCode(this) + ") for " + month + "");

        // Saved before the header loop overwrites the weekday of today.
        int oldDayOfWeek = today.get(Calendar.DAY_OF_WEEK);
        int startDay = today.getFirstDayOfWeek();
        // Only the first page (position 0) shows the weekday header; other pages hide it with GONE
        // so it takes up no space.
        if (position == 0) {
            mHeadLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < 7; i++) {
                // Starting from the calendar's first day of week sets the column order; with a
                // Sunday start (1), the columns run from 1 to 7, Sunday to Saturday.
                today.set(Calendar.DAY_OF_WEEK, startDay + i);
                TextView week = (TextView) mHeadLayout.getChildAt(i);
                String weekStr = getWeek(today.get(Calendar.DAY_OF_WEEK));
                int weekendColor = R.color.theme;

                // The first and last columns get the theme colour; the middle five keep the colour
                // set in the layout.
                if (i == 0) {
                    week.setTextColor(getResources().getColor(weekendColor));
                } else if (i == 6) {
                    week.setTextColor(getResources().getColor(weekendColor));
                }

                week.setText(weekStr);
            }
        } else {
            mHeadLayout.setVisibility(View.GONE);
        }
        // Writes the saved weekday back so that today points at its own day of week again before
        // the date comparisons below.
        today.set(Calendar.DAY_OF_WEEK, oldDayOfWeek);

        long start = System.currentTimeMillis();

        title.setText(month.getLabel());

        final int numRows = cells.size();
        // The grid is told how many rows are in use; the loop still visits six rows and hides each
        // row at or past numRows.
        grid.setNumRows(numRows);

        int weekendColor = R.color.theme;
        for (int i = 0; i < 6; i++) {
            CalendarRowView weekRow = (CalendarRowView) grid.getChildAt(i);
            // Every row gets the listener, including hidden ones, so rows use whatever listener
            // was set when init ran.
            weekRow.setListener(listener);
            if (i < numRows) {
                weekRow.setVisibility(VISIBLE);
                List<MonthCellDescriptor> week = cells.get(i);
                for (int c = 0; c < week.size(); c++) {
                    MonthCellDescriptor cell = week.get(c);
                    CalendarCellView cellView = (CalendarCellView) weekRow.getChildAt(c);
                    // Each cell gets its own newly built selector from getDrawableSelector.
                    cellView.setBackgroundDrawable(getDrawableSelector(getContext()));

                    cellView.setSelectable(cell.isSelectable());
                    cellView.setSelected(cell.isSelected());

                    cellView.setCurrentMonth(cell.isCurrentMonth());
                    cellView.setToday(cell.isToday());
                    cellView.setRangeState(cell.getRangeState());
                    cellView.setHighlighted(cell.isHighlighted());
                    cellView.setTag(cell);
                    // Only current-month cells are enabled, and displayOnly turns off clicking for
                    // every cell.
                    cellView.setEnabled(cell.isCurrentMonth());
                    cellView.setClickable(!displayOnly);

                    CircleView restView = (CircleView) cellView.findViewById(R.id.iv_calendar_rest_day);
                    // INVISIBLE instead of GONE keeps the cell's layout the same whether or not
                    // the rest-day badge shows.
                    restView.setVisibility(cell.isRest() ? View.VISIBLE : View.INVISIBLE);
                    restView.setText(R.string.calendar_rest_day);

                    TextView solarText = (TextView) cellView.findViewById(R.id.tv_calendar_solar_day);
                    TextView calendarText = (TextView) cellView.findViewById(R.id.tv_calendar_gregorian_day);
                    // Colour rule: unselectable cells use the unselectable grey and selected cells
                    // use white; other selectable cells use the theme colour in the first and last
                    // columns and primary everywhere else.
                    if (cell.isSelectable()) {
                        if (c == 0 || c == week.size() - 1) {
                            if (cell.isSelected()) {
                                solarText.setTextColor(getContext().getResources().getColor(R.color.white));
                                calendarText.setTextColor(getContext().getResources().getColor(R.color.white));
                            } else {
                                solarText.setTextColor(getContext().getResources().getColor(weekendColor));
                                calendarText.setTextColor(getContext().getResources().getColor(weekendColor));
                            }
                        } else {
                            if (cell.isSelected()) {
                                solarText.setTextColor(getContext().getResources().getColor(R.color.white));
                                calendarText.setTextColor(getContext().getResources().getColor(R.color.white));
                            } else {
                                solarText.setTextColor(getContext().getResources().getColor(R.color.primary));
                                calendarText.setTextColor(getContext().getResources().getColor(R.color.primary));
                            }
                        }
                    } else {
                        solarText.setTextColor(getContext().getResources().getColor(R.color.calendar_text_unselectable));
                        calendarText.setTextColor(getContext().getResources().getColor(R.color.calendar_text_unselectable));
                    }

                    if (cell.isCurrentMonth()) {
                        solarText.setVisibility(VISIBLE);
                        calendarText.setVisibility(VISIBLE);
                        // 开始展示日历
                        int dateBtw = DateTimeUtils.daysBetweenTwoDates(today.getTime(), cell.getDate());
                        String day;
                        if (dateBtw == 0) {
                            day = getContext().getString(R.string.calendar_today);
                        } else if (dateBtw == 1) {
                            day = getContext().getString(R.string.calendar_tomorrow);
                        } else if (dateBtw == 2) {
                            day = getContext().getString(R.string.calendar_the_day_after_tomorrow);
                        } else {
                            day = Integer.toString(cell.getValue());
                        }

                        solarText.setText(day);
                        calendarText.setText(cell.getValueName());
                    } else {
                        // Cells outside the month keep their space but show nothing. They are then
                        // flagged as current-month and not-today, overriding the flags set from
                        // the descriptor above; setEnabled has already disabled them.
                        restView.setVisibility(View.INVISIBLE);
                        solarText.setVisibility(View.INVISIBLE);
                        calendarText.setVisibility(View.INVISIBLE);
                        cellView.setCurrentMonth(true);
                        cellView.setToday(false);
                    }
                }
            } else {
                weekRow.setVisibility(GONE);
            }
        }
        Log.d(TAG, "MonthView.init took " + (System.currentTimeMillis() - start));
    }

    /**
     * StateListDrawable uses the first entry whose states all match, so the order of entries sets
     * priority. Range-middle, selected and pressed get the theme colour, followed by current-month
     * white, highlighted, today, and finally any enabled cell in white. Because the current-month
     * entry comes before highlighted and today, a cell in the current-month state matches white
     * before reaching those two.
     */
    private StateListDrawable getDrawableSelector(Context context) {
        Resources res = getResources();
        StateListDrawable stateListDrawable = new StateListDrawable();

        stateListDrawable.addState(new int[]{R.attr.state_range_middle},
                context.getResources().getDrawable(R.color.theme));
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                context.getResources().getDrawable(R.color.theme));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                context.getResources().getDrawable(R.color.theme));

        stateListDrawable.addState(new int[]{R.attr.state_current_month},
                res.getDrawable(R.color.white));

        stateListDrawable.addState(new int[]{R.attr.state_highlighted},
                res.getDrawable(R.color.calendar_highlighted_day_bg));
        stateListDrawable.addState(new int[]{R.attr.state_today},
                res.getDrawable(R.color.bg_pressed));
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                context.getResources().getDrawable(R.color.white));
        return stateListDrawable;

    }

    /**
     * Maps a Calendar weekday constant to its one-character Chinese name; any other value returns
     * an empty string.
     */
    private static String getWeek(int week) {
        String weekStr = "";
        switch (week) {
            case Calendar.MONDAY:
                weekStr = "一";
                break;
            case Calendar.TUESDAY:
                weekStr = "二";
                break;
            case Calendar.WEDNESDAY:
                weekStr = "三";
                break;
            case Calendar.THURSDAY:
                weekStr = "四";
                break;
            case Calendar.FRIDAY:
                weekStr = "五";
                break;
            case Calendar.SATURDAY:
                weekStr = "六";
                break;
            case Calendar.SUNDAY:
                weekStr = "日";
                break;
        }

        return weekStr;
    }

    /**
     * Applies only to rows set up by a later call to init.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
