/*
 * Asks the sale-day service how many days ahead tickets can be bought from a departure city and
 * reports that count through CallBack. setCity builds the request, and the success handler turns
 * the returned string into a day count with getSaleDays before handing it on. Set the callback
 * with setCallBack before calling setCity, since it is read only when the response arrives.
 */
package com.fenmebex.yichang.bus.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.fenmebex.library.calendar.CalendarPickerView;
import com.fenmebex.library.httpservice.HttpTaskCallbackAdapter;
import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.utils.JsonUtils;
import com.fenmebex.yichang.webservice.busqueryhandler.GetBusSaleDay;

public class BusCalendarPickerView extends CalendarPickerView {
	/** 默认时间区间 */
	public static final int LIMIT_DAYS = 7;

	public void setCallBack(CallBack callBack) {
		mCallBack = callBack;
	}

	private CallBack mCallBack;

	public BusCalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置出发城市
	 * @param startCity 出发城市
	 */
	public void setCity(String startCity) {
		GetBusSaleDay.ReqBody reqBody = new GetBusSaleDay.ReqBody();
		reqBody.departure = startCity;
		new HttpTask<GetBusSaleDay.ResBody>(
				new HttpTaskCallbackAdapter(getContext()), reqBody) {
			@Override
			protected void onSuccess(
					SuccessContent<GetBusSaleDay.ResBody> content) {
				Response<GetBusSaleDay.ResBody> response = content
						.getResponse();
				int days = getSaleDays(response.getBody().saleDays);
				// Only the success path reaches the callback; a failed request reports nothing.
				if (mCallBack != null) {
					mCallBack.getSaleDays(days);
				}
			}
		}.ignoreError().startRequest();
	}
	
	/**
	 * Turns the service value into a day count: "8" gives 7, "1" stays 1, "0" stays 0, and null or
	 * "" gives LIMIT_DAYS (7).
	 */
	public static int getSaleDays(String str) {
		int max = LIMIT_DAYS;
		if (!TextUtils.isEmpty(str)) {
			int days = JsonUtils.parseInt(str);
			max = (days > 1 ? days - 1 : days);
		}
		return max;
	}

	public interface CallBack {
		void getSaleDays(int days);
	}
}
