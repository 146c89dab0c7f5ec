/*
 * Shows one side of a ticket change, either the new ticket or the old one, on a card inflated from
 * item_endorse_ticket. Each setData overload fills the same eight text views from its own ticket
 * type. The new ticket is coloured with the primary colour and the old one with the disabled
 * colour. setColorType runs first in both, and getDate reuses the same colour resource, so the
 * whole card stays in one palette. init runs from the constructor, so the view fields are set
 * before any setData call.
 */
package com.fenmebex.yichang.bus.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmebex.library.ui.stylestring.StyleString;
import com.fenmebex.library.ui.stylestring.StyleStringBuilder;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.datetime.DateTimeUtils;
import com.fenmebex.yichang.utils.DateFormatter;
import com.fenmebex.yichang.utils.MoneyFormatter;
import com.fenmebex.yichang.webservice.busqueryhandler.GetBusSchedule;
import com.fenmebex.yichang.webservice.orderhandler.GetBusOrderDetail;

import java.util.Date;

public class BusEndorseInfoView extends LinearLayout {
	private TextView titleText;
	private TextView dateText;
	private TextView priceText;
	private TextView timeText;
	private TextView startCityText;
	private TextView startStationText;
	private TextView endCityText;
	private TextView endStationText;

	public BusEndorseInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	/**
	 * Inflates with this view as root so the card's children are attached here; every findViewById
	 * below depends on those ids existing in item_endorse_ticket.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_endorse_ticket,
				this);

		titleText = (TextView) findViewById(R.id.tv_endorse_title);
		dateText = (TextView) findViewById(R.id.tv_date);
		priceText = (TextView) findViewById(R.id.tv_price);
		timeText = (TextView) findViewById(R.id.tv_endorse_time);
		startCityText = (TextView) findViewById(R.id.tv_endorse_start_city);
		startStationText = (TextView) findViewById(R.id.tv_endorse_start_station);
		endCityText = (TextView) findViewById(R.id.tv_endorse_end_city);
		endStationText = (TextView) findViewById(R.id.tv_endorse_end_station);
	}

	/**
	 * 设置新票信息
	 * @param ticketInfo 新票信息
	 */
	public void setData(GetBusSchedule.Schedule ticketInfo) {
		// New ticket uses the primary palette; setColorType then gives its two station views the
		// secondary colour instead.
		setColorType(R.color.primary);
		titleText.setText(R.string.endorse_ticket_new);
		// When the departure time cannot be parsed, getDate returns null and the date view is left
		// blank.
		Date date = DateTimeUtils.parseFromDatetime(ticketInfo.dptDateTime);		
		dateText.setText(getDate(date,R.color.primary));
		priceText.setText(getContext().getString(
				R.string.endorse_ticket_price_model,
				MoneyFormatter.format(ticketInfo.ticketPrice)));
		// 时间
		timeText.setText(DateTimeUtils.clearDate(ticketInfo.dptDateTime, false));
		// The remaining fields are copied as received; null values show as empty text in a
		// TextView.
		startCityText.setText(ticketInfo.departure);
		startStationText.setText(ticketInfo.dptStation);
		endCityText.setText(ticketInfo.destination);
		endStationText.setText(ticketInfo.arrStation);
	}

	/**
	 * 设置旧票信息
	 * @param ticketInfo 旧票信息
	 */
	public void setData(GetBusOrderDetail.TicketInfo ticketInfo) {
		// Old ticket is drawn entirely in the disabled colour, stations included, because
		// setColorType keeps res for stations whenever it is not primary.
		setColorType(R.color.disabled);
		titleText.setText(R.string.endorse_ticket_old);
		Date date = DateTimeUtils.parseFromDatetime(ticketInfo.dptDateTime);
		dateText.setText(getDate(date, R.color.disabled));
		priceText.setText(getContext().getString(
				R.string.endorse_ticket_price_model,
				MoneyFormatter.format(ticketInfo.ticketPrice)));
		// 时间
		timeText.setText(DateTimeUtils.clearDate(ticketInfo.dptDateTime, false));	
		startCityText.setText(ticketInfo.departure);
		startStationText.setText(ticketInfo.dptStation);
		endCityText.setText(ticketInfo.destination);
		endStationText.setText(ticketInfo.arrStation);
	}

	/**
	 * Applies one colour resource to every text view except the two station views, which get
	 * secondary when res is primary. For example primary gives stations secondary, and disabled
	 * gives stations disabled. The two station ternaries are written in opposite order but make
	 * the same choice. A negative res changes nothing.
	 */
	private void setColorType(int res) {
		if (res >= 0) {
			titleText.setTextColor(ContextCompat.getColor(getContext(), res));
			dateText.setTextColor(ContextCompat.getColor(getContext(), res));
			priceText.setTextColor(ContextCompat.getColor(getContext(), res));
			timeText.setTextColor(ContextCompat.getColor(getContext(), res));
			startCityText
					.setTextColor(ContextCompat.getColor(getContext(), res));
			// 站点在主色调下使用次要颜色
			startStationText
					.setTextColor(ContextCompat.getColor(
							getContext(),
							res == R.color.primary ? R.color.secondary : res));
			endCityText.setTextColor(ContextCompat.getColor(getContext(), res));
			endStationText
					.setTextColor(ContextCompat.getColor(
							getContext(),
							res != R.color.primary ? res : R.color.secondary));
		}
	}
	
	/**
	 * Builds a two-part styled string: the formatted date, a space, then the weekday at list text
	 * size, both coloured with res. A null date returns null before any builder is created.
	 */
	private Spanned getDate(Date date,int res) {
		StyleStringBuilder builder = null;
		if (date == null) {
			return null;
		} else {
			builder = new StyleStringBuilder();

			String dateWithoutTime = DateFormatter.getDateFormatStr(
					getContext(), date);
			builder.append(new StyleString(dateWithoutTime)
			.setTextColor(ContextCompat.getColor(getContext(), res)));

			builder.append(" ");
			String weekStr = DateFormatter.getWeekFormatStr(getContext(),
					date);
			builder.append(new StyleString(weekStr).setTextSize(
					getResources().getDimensionPixelSize(
							R.dimen.text_size_list))
					.setTextColor(
							ContextCompat.getColor(getContext(), res)));
		}

		return builder.build();
	}
}
