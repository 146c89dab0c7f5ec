/*
 * Handler for /newquery/getbusdestinations; it sends a token and a departure and gets back a
 * success flag, a description and end stations grouped by prefix.
 */
package com.fenmebex.yichang.webservice.busqueryhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索目的地
 */
public class GetNewBusDestinations extends BaseHandler{

    @Override
    public String getModulePath() {
        return "/newquery/getbusdestinations";
    }

    public static class ReqBody {

        public String token;

        public String departure;
    }

    public static class ResBody {

        public String isSuccess;

        public String description;

        public List<StationGroup> endStationGroup = new ArrayList<StationGroup>();
    }

    /**
     * Station is a non-static inner class, so outside this class it needs an enclosing handler
     * instance to be created.
     */
    public class Station{

        public String stationId;

        public String stationName;

        public String joinFlag;

        public String searchName;
    }

    public class StationGroup{

        /**
         * prefix has no access modifier, so only this package can read it; endStations starts as
         * an empty list.
         */
        String prefix;

        public List<Station> endStations = new ArrayList<Station>();
    }
}
