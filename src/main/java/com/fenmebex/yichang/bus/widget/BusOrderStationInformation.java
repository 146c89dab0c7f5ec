/*
 * Order-form header showing start and end stations, departure date and time, a white price
 * followed by "/全价", and a label that depends on the service type. init wires both info texts to
 * open the same protocol page in a hybrid web view, using the static BusOrderWriteActivity
 * instance as host. setData with speDescFlag "1" replaces those two handlers with ones calling
 * showTakeTicket and showBackTicket on that same instance. Clicks therefore rely on
 * BusOrderWriteActivity.mBusOrderWriteActivity being set while this view is on screen.
 */
package com.fenmebex.yichang.bus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmebex.library.ui.stylestring.StyleString;
import com.fenmebex.library.ui.stylestring.StyleStringBuilder;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.bus.orderwrite.BusOrderWriteActivity;
import com.fenmebex.yichang.common.datetime.DateTimeUtils;
import com.fenmebex.yichang.hybrid.StartCommand;
import com.fenmebex.yichang.hybrid.ui.HybridWebViewActivity;
import com.fenmebex.yichang.utils.DateFormatter;

public class BusOrderStationInformation extends RelativeLayout {
	private TextView mBusPriceTv;
	private TextView mBusStartStationTv;
	private TextView mBusTimeTv;
	private TextView mBusDateTv;
	private TextView mBusEndStationTv;
	private TextView mBusGetTicketTv;
	private TextView mBusgaituiTv;
	private TextView mBusCattypeTv;

	public BusOrderStationInformation(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	/**
	 * Inflates view_start_end_station_info3 into this layout, caches its text views and sets the
	 * default click handlers.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_start_end_station_info3, this);
		mBusPriceTv = (TextView) findViewById(R.id.tv_bus_order_common_price);
		mBusStartStationTv = (TextView) findViewById(R.id.tv_bus_order_common_start_station);
		mBusTimeTv = (TextView) findViewById(R.id.tv_bus_order_common_time);
		mBusDateTv = (TextView) findViewById(R.id.tv_bus_order_common_date);
		mBusEndStationTv = (TextView) findViewById(R.id.tv_bus_order_common_end_station);
		mBusGetTicketTv = (TextView) findViewById(R.id.tv_get_ticket_infos);
		mBusgaituiTv = (TextView) findViewById(R.id.tv_gaitui_infos);
		mBusCattypeTv = (TextView) findViewById(R.id.tv_bus_order_common_Cattype);
		// 取票说明
		mBusGetTicketTv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The launching host is the static activity field, not this view's own context.
				HybridWebViewActivity.openActivity(BusOrderWriteActivity.mBusOrderWriteActivity, new StartCommand(
						"http://m.bus-portal.example/system/Protocol"), "购票协议");
			}
		});
		// 改退签说明
		mBusgaituiTv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				HybridWebViewActivity.openActivity(BusOrderWriteActivity.mBusOrderWriteActivity, new StartCommand(
						"http://m.bus-portal.example/system/Protocol"), "购票协议");
			}
		});
	}

	/**
	 * 设置出发到达时间，站点和价格
	 * @param busStartStationStr 始发地站点
	 * @param busDateTime 时间
	 * @param busEndStationStr 目的地和站点
	 * @param price 价格
	 * @param isLiuShui 是否流水性质班次
	 * @param speDescFlag 要不要取票区和详情
	 */
	public void setData(String busStartStationStr,
			String busDateTime,
			String busEndStationStr,
			String price,boolean isLiuShui,
			String speDescFlag) {
		// 日期
		String date = DateFormatter.getDateFormatStr(getContext(), busDateTime)
				+ " " + DateFormatter.getWeekFormatStr(getContext(), busDateTime);
		// 时间
		String busTimeStr = DateTimeUtils.clearDate(busDateTime, false);

		// Null station strings are shown as empty text instead of being passed to the TextView.
		mBusStartStationTv.setText(busStartStationStr == null ? "": busStartStationStr);
		mBusEndStationTv.setText(busEndStationStr == null ? "" : busEndStationStr);
		mBusTimeTv.setText(busTimeStr == null ? "" : busTimeStr);
		// date is built by concatenation, so it is never null here; a null part would appear
		// inside it as the text "null".
		mBusDateTv.setText(date == null ? "" : date);
		// Price is drawn at text size 18 and "/全价" at size 13, both white; for example "45"
		// becomes the currency-formatted 45 followed by "/全价".
		StyleStringBuilder builder = new StyleStringBuilder();
		builder.append(new StyleString(getContext().getString(
				R.string.rmb_dynamic_symbol, String.valueOf(price)))
				.setTextColor(getResources().getColor(R.color.white))
				.setTextSize(
						getResources()
								.getDimensionPixelSize(R.dimen.text_size_18)));

		builder.append(new StyleString("/全价").setTextColor(
				getResources().getColor(R.color.white)).setTextSize(
				getResources().getDimensionPixelSize(R.dimen.text_size_13)));

		// For a null price the view is cleared, even though the builder above was already built
		// from the text "null".
		mBusPriceTv.setText(price == null ? "" : builder.build());
		// Flow-type services are labelled "末班" and all others "出发".
		if (isLiuShui){//流水班次
			mBusCattypeTv.setText("末班");
		} else {//非流水班次
			mBusCattypeTv.setText("出发");
		}	
		// Only the exact string "1" swaps in the take-ticket and refund handlers; "0", null or any
		// other value keeps the protocol-page handlers from init. A view holds one click listener,
		// so these replace the earlier ones rather than adding to them.
		if ("1".equals(speDescFlag)){//0 不用取票区和详情，1 要有取票区
			mBusGetTicketTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BusOrderWriteActivity.mBusOrderWriteActivity.showTakeTicket();
				}
			});
			// 改退签说明
			mBusgaituiTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BusOrderWriteActivity.mBusOrderWriteActivity.showBackTicket();
				}
			});
		}
	}
}
