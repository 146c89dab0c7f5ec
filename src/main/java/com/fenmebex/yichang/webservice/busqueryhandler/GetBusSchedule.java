/*
 * Handler for /query/getbusschedule. The paged request names a departure, a date and a destination
 * with sort and category filters. The response returns schedules, page info, the category filters
 * offered and station coordinates. Schedule extends ViewTypeData from the freerecyclerview
 * package, and it and StationLonLatDetail are Serializable; GetBusScheduleDetail reuses Schedule
 * in its response.
 */
package com.fenmebex.yichang.webservice.busqueryhandler;

import com.fenmebex.library.httpservice.request.PageInfo;
import com.fenmebex.library.httpservice.request.PageReqBody;
import com.fenmebex.library.ui.freerecyclerview.ViewTypeData;
import com.fenmebex.yichang.webservice.BaseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索班车列表
 */
public class GetBusSchedule extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/query/getbusschedule";
    }

    /**
     * Extends PageReqBody, so the paging parameters come from that parent alongside these fields.
     */
    public static class ReqBody extends PageReqBody {

        public String token;

        public String departure;

        /**
         * This field and arrStation, sourceId and dptTimeSpan are final nulls, so callers can't
         * set them and they stay null in every request.
         */
        public final String dptStation = null;

        public String dptDate;

        public String destination;

        public final String arrStation = null;

        public final String sourceId = null;
        
        /**
         * Defaults to "0" when a caller sets no sort.
         */
        public String sortType = "0";
        
        /**
         * Uses the same Category type as ResBody.categoryList, so filters received in a response
         * can be set back here.
         */
        public List<Category> categoryList;

        public final String dptTimeSpan = null;
    }

    public static class ResBody {

        public List<Schedule> scheduleList = new ArrayList<>();

        /**
         * Page info for the returned page, paired with the PageReqBody paging in the request.
         */
        public PageInfo pageInfo;
        
        // 筛选项
        public List<Category> categoryList = new ArrayList<Category>();
        
        public List<StationLonLat> stationLonLatList = new ArrayList<StationLonLat>();
    }
    
    public static class StationLonLat{
        
        public String stationCode;
        
        public String stationName;
        
        public String stationAddr;
        
        public double lon;
        
        public double lat;
        
        public String stationTel;
    }

    public static class Category {

        public String categoryId;

        public String categoryName;

        public List<CategoryItem> categoryItems;
    }

    public static class CategoryItem {

        public String itemId;

        public String itemName;
    }

    /**
     * Public fields only; the same class is the schedule type inside GetBusScheduleDetail.ResBody.
     */
    public static class Schedule extends ViewTypeData implements Serializable {

        public String arrStation;

        public String bookingType;

        public String canBooking;

        public String childPrice;

        public String coachNo;

        public String coachType;

        public String departure;

        public String destination;

        public String dptDate;

        public String dptDateTime;

        public String dptStation;

        public String dptTime;

        public String remainChildNum;

        public String runTime;

        public String stationId;

        public String ticketLeft;

        /**
         * ticketPrice is a float while childPrice and ticketFee are Strings; the float can go
         * straight to MoneyFormatter.format(float), for example 45.0f → "45".
         */
        public float ticketPrice;

        public String timePeriodType;

        public String runThrough;

        public String distance;

        public String voyHot;

        public String dptStationCode;

        public String destStationCode;

        /**
         * Its type is Serializable too; a non-serializable object here would make Java
         * serialization of a Schedule throw NotSerializableException.
         */
        public StationLonLatDetail stationLonLat;
        
        /**
         * Defaults to "0" when nothing sets a fee.
         */
        public String ticketFee = "0";
        
    }
    
    public static class StationLonLatDetail implements Serializable{
        
        public String stationCode;
        
        public String stationName;
        
        public String stationAddr;
        
        public double lon;
        
        public double lat;
        
        public String stationTel;
        
        public String takeTickectDesc;
        
        public String backTicketDesc;
        
        public String canOnlineBackTicket;
        
        public String speDescFlag;
    }
}
