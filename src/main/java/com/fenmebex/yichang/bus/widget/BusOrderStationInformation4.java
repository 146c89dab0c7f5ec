/*
 * Lays out one bus trip as text views: departure city and station, date with weekday, time,
 * arrival city and station, plus distance, duration and coach type. init inflates the layout into
 * this view and caches every text view, so it must run (through the constructor) before either
 * setData overload. The five-argument setData fills only the route, date and time views; the
 * eight-argument one also fills distance, duration and coach type. Each null argument is shown as
 * empty text.
 */
package com.fenmebex.yichang.bus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.datetime.DateTimeUtils;
import com.fenmebex.yichang.utils.DateFormatter;

/**
 * 出发站|目的站布局
 */
public class BusOrderStationInformation4 extends RelativeLayout {
    /**
     * Written only by the eight-argument setData, as are mBusTimesTv and mBuscoachtypeTv; the
     * five-argument overload leaves these three as the layout or an earlier call set them.
     */
    private TextView mBusDistanceTv;

    private TextView mBusStartCityTv, mBusStartStationTv, mBusTimeTv, mBusDateTv;
    private TextView mBusTimesTv;
    private TextView mBusEndCityTv, mBusEndStationTv;

    private TextView mBuscoachtypeTv;

    /**
     * Called when the view is built from XML; it does no work of its own beyond init.
     */
    public BusOrderStationInformation4(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children to this RelativeLayout, which is
        // why the findViewById calls below find them on the view itself.
        LayoutInflater.from(getContext()).inflate(R.layout.view_start_end_station_info4, this);
        mBusDistanceTv = (TextView) findViewById(R.id.tv_bus_order_common_distance);
        mBusStartCityTv = (TextView) findViewById(R.id.tv_bus_order_common_start_city);
        mBusStartStationTv = (TextView) findViewById(R.id.tv_bus_order_common_start_station);
        mBusTimeTv = (TextView) findViewById(R.id.tv_bus_order_common_time);
        mBusTimesTv = (TextView) findViewById(R.id.tv_bus_order_common_times);
        mBusDateTv = (TextView) findViewById(R.id.tv_bus_order_common_date);
        mBusEndCityTv = (TextView) findViewById(R.id.tv_bus_order_common_end_city);
        mBusEndStationTv = (TextView) findViewById(R.id.tv_bus_order_common_end_station);
        mBuscoachtypeTv = (TextView) findViewById(R.id.tv_bus_order_common_coachtype);
    }

    /**
     * @param busStartCityStr    出发城市
     * @param busStartStationStr 出发站
     * @param busDateTime        出发日期
     * @param busEndCityStr      到达城市
     * @param busEndStationStr   到达站
     */
    public void setData(String busStartCityStr, String busStartStationStr, String busDateTime, String busEndCityStr, String busEndStationStr) {
        // The date text is the formatted date and the weekday joined by one space, both worked out
        // from the same busDateTime string.
        String date = DateFormatter.getDateFormatStr(getContext(), busDateTime) + " " + DateFormatter.getWeekFormatStr(getContext(), busDateTime);
        // The time text comes from DateTimeUtils.clearDate with false; a null result is shown as
        // empty text below.
        String busTimeStr = DateTimeUtils.clearDate(busDateTime, false);

        mBusStartCityTv.setText(busStartCityStr == null ? "" : busStartCityStr);
        mBusStartStationTv.setText(busStartStationStr == null ? "" : busStartStationStr);
        mBusTimeTv.setText(busTimeStr == null ? "" : busTimeStr);
        mBusDateTv.setText(date == null ? "" : date);
        mBusEndCityTv.setText(busEndCityStr == null ? "" : busEndCityStr);
        mBusEndStationTv.setText(busEndStationStr == null ? "" : busEndStationStr);

    }

    /**
     * @param busStartCityStr    出发城市
     * @param busStartStationStr 出发站
     * @param busDateTime        出发日期
     * @param busEndCityStr      到达城市
     * @param busEndStationStr   到达站
     * @param busDistance        里程
     * @param busTimes           时长
     * @param buscoachtype       班车类型
     */
    public void setData(String busStartCityStr, String busStartStationStr, String busDateTime, String busEndCityStr, String busEndStationStr, String busDistance, String busTimes, String buscoachtype) {
        // Works out date and time the same way as the shorter overload, then also fills the three
        // extra views.
        String date = DateFormatter.getDateFormatStr(getContext(), busDateTime) + " " + DateFormatter.getWeekFormatStr(getContext(), busDateTime);
        String busTimeStr = DateTimeUtils.clearDate(busDateTime, false);

        mBusStartCityTv.setText(busStartCityStr == null ? "" : busStartCityStr);
        mBusStartStationTv.setText(busStartStationStr == null ? "" : busStartStationStr);
        mBusTimeTv.setText(busTimeStr == null ? "" : busTimeStr);
        mBusDateTv.setText(date == null ? "" : date);
        mBusEndCityTv.setText(busEndCityStr == null ? "" : busEndCityStr);
        // A distance of "35" shows as "全程35km"; null shows nothing.
        mBusDistanceTv.setText(busDistance == null ? "" : "全程" + busDistance + "km");
        mBusEndStationTv.setText(busEndStationStr == null ? "" : busEndStationStr);
        // A literal "null" string counts as missing too, so "90" shows as "约90分钟" while null or
        // "null" shows empty text.
        mBusTimesTv.setText(busTimes == null || busTimes.equals("null") ? "" : "约" + busTimes + "分钟");
        mBuscoachtypeTv.setText(buscoachtype == null ? "" : buscoachtype);
    }

}
