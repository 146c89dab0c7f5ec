/*
 * Handler for /query/getBusScheduleDetail. The request repeats a schedule's fields, and the
 * response carries three change flags plus the schedule as GetBusSchedule.Schedule.
 */
package com.fenmebex.yichang.webservice.busqueryhandler;

import com.fenmebex.library.httpservice.request.PageReqBody;
import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 查询班车详情
 */
public class GetBusScheduleDetail extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/query/getBusScheduleDetail";
    }

    /**
     * Most field names and types match GetBusSchedule.Schedule, with ticketPrice as a float and
     * ticketFee defaulting to "0", so a listed schedule's values copy over field by field; paging
     * comes from PageReqBody.
     */
    public static class ReqBody extends PageReqBody {

        public String stationId;

        public String dptTime;

        public String destination;

        public String dptDateTime;

        public String dptStation;

        public String coachType;

        public String runTime;

        public String destStationCode;

        public String distance;

        public String coachNo;

        public String ticketLeft;

        public String canBooking;

        public float ticketPrice;

        public String dptStationCode;

        public String departure;

        public String arrStation;

        public String dptDate;

        public String childPrice;

        public String remainChildNum;

        public String runThrough;

        public String voyHot;
        
        public String ticketFee = "0";
    }

    public static class ResBody {

        /**
         * The seat, time and price change flags are Strings whose values aren't interpreted here.
         */
        public String seatChangeFlag;

        public String timeChangeFlag;

        public String priceChangeFlag;

        public GetBusSchedule.Schedule schedule;
    }
}
