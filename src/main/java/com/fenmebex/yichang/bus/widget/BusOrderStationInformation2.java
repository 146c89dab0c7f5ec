/*
 * Route card showing start and end city and station, departure date and time, and optionally total
 * distance, travel time and coach type, inflated from view_start_end_station_info2. Both setData
 * overloads format date and time the same way. The short overload never touches the distance,
 * duration and coach-type views, so they keep whatever text they had before. Each string value
 * that is null is shown as empty text.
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

public class BusOrderStationInformation2 extends RelativeLayout {
	private TextView mBusDistanceTv;
	private TextView mBusStartCityTv;
	private TextView mBusEndCityTv;
	private TextView mBusStartStationTv;
	private TextView mBusTimeTv;
	private TextView mBusDateTv;
	private TextView mBusTimesTv;
	private TextView mBusEndStationTv;
	private TextView mBuscoachtypeTv;

	public BusOrderStationInformation2(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	/**
	 * Caches every text view after inflating; the setData overloads rely on all nine lookups
	 * succeeding.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_start_end_station_info2, this);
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
	 * Fills only cities, stations, date and time.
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

		mBusStartCityTv.setText(busStartCityStr == null ? "" : busStartCityStr);
		mBusStartStationTv.setText(busStartStationStr == null ? "" : busStartStationStr);
		mBusTimeTv.setText(busTimeStr == null ? "" : busTimeStr);
		// date is a concatenation and so never null; the check only guards the expression's form.
		mBusDateTv.setText(date == null ? "" : date);
		mBusEndCityTv.setText(busEndCityStr == null ? "" : busEndCityStr);
		mBusEndStationTv.setText(busEndStationStr == null ? "" : busEndStationStr);
	}
	
	/**
	 * Fills every field, adding units to the extra values.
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
		// Distance "120" is shown as "全程120km"; null leaves the view empty.
		mBusDistanceTv.setText(busDistance == null ? "" : "全程"+busDistance+"km");
		mBusEndStationTv.setText(busEndStationStr == null ? "" : busEndStationStr);
		// The literal string "null" is treated like a missing value; "90" becomes "约90分钟".
		mBusTimesTv.setText(busTimes == null||busTimes.equals("null") ? "" : "约"+busTimes+"分钟");
		// Coach type is shown as received.
		mBuscoachtypeTv.setText(buscoachtype == null ? "" : buscoachtype);
	}
}
