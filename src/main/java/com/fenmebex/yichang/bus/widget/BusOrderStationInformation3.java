/*
 * Route card with start and end city and station, departure date and time, and optional distance,
 * travel time and coach type. It is filled from the layout view_start_end_station_info. The short
 * setData overload sets only the first six views and leaves distance, duration and coach type as
 * they were. The long overload fills all nine. Date and time come from one datetime string, split
 * into a date with weekday and a time without the date.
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

public class BusOrderStationInformation3 extends RelativeLayout {
	private TextView mBusDistanceTv;
	private TextView mBusStartCityTv;
	private TextView mBusEndCityTv;
	private TextView mBusStartStationTv;
	private TextView mBusTimeTv;
	private TextView mBusDateTv;
	private TextView mBusTimesTv;
	private TextView mBusEndStationTv;
	private TextView mBuscoachtypeTv;

	public BusOrderStationInformation3(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	/**
	 * Inflates into this layout and caches the nine text views used by both setData overloads.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_start_end_station_info, this);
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
	 * Partial update; call the longer overload when distance, duration or coach type must change.
	 */
	public void setData(String busStartCityStr,
			String busStartStationStr,
			String busDateTime,
			String busEndCityStr,
			String busEndStationStr) {		
		// 日期
		String date = DateFormatter.getDateFormatStr(getContext(), busDateTime)
				+ " " + DateFormatter.getWeekFormatStr(getContext(), busDateTime);
		// 时间
		String busTimeStr = DateTimeUtils.clearDate(busDateTime, false);

		// Each null string becomes empty text, so stale values are cleared rather than shown.
		mBusStartCityTv.setText(busStartCityStr == null ? "" : busStartCityStr);
		mBusStartStationTv.setText(busStartStationStr == null ? "" : busStartStationStr);
		mBusTimeTv.setText(busTimeStr == null ? "" : busTimeStr);
		// Concatenation with a space means date is never null, even when a formatter returns null.
		mBusDateTv.setText(date == null ? "" : date);
		mBusEndCityTv.setText(busEndCityStr == null ? "" : busEndCityStr);
		mBusEndStationTv.setText(busEndStationStr == null ? "" : busEndStationStr);
	}
	
	/**
	 * Full update of every view on the card.
	 */
	public void setData(String busStartCityStr,
			String busStartStationStr,
			String busDateTime,
			String busEndCityStr,
			String busEndStationStr,
			String busDistance,
			String busTimes,
			String buscoachtype) {		
		// 日期
		String date = DateFormatter.getDateFormatStr(getContext(), busDateTime)
				+ " " + DateFormatter.getWeekFormatStr(getContext(), busDateTime);
		// 时间
		String busTimeStr = DateTimeUtils.clearDate(busDateTime, false);

		mBusStartCityTv.setText(busStartCityStr == null ? "" : busStartCityStr);
		mBusStartStationTv.setText(busStartStationStr == null ? "" : busStartStationStr);
		mBusTimeTv.setText(busTimeStr == null ? "" : busTimeStr);
		mBusDateTv.setText(date == null ? "" : date);
		mBusEndCityTv.setText(busEndCityStr == null ? "" : busEndCityStr);
		// Adds a prefix and a km suffix, e.g. "35" shows "全程35km".
		mBusDistanceTv.setText(busDistance == null ? "" : "全程"+busDistance+"km");
		mBusEndStationTv.setText(busEndStationStr == null ? "" : busEndStationStr);
		// Both null and the text "null" blank the duration; otherwise e.g. "40" becomes "约40分钟".
		mBusTimesTv.setText(busTimes == null||busTimes.equals("null") ? "" : "约"+busTimes+"分钟");
		mBuscoachtypeTv.setText(buscoachtype == null ? "" : buscoachtype);
	}
}
