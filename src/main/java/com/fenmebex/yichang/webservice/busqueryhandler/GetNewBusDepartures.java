/*
 * Handler for /newquery/getbusdepartures. Its request matches GetBusDepartures, with queryType
 * fixed to "all" and sourceId to "0". Its response has hot areas and prefix-grouped areas, each
 * area holding its stations, plus isSuccess and description.
 */
package com.fenmebex.yichang.webservice.busqueryhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

import java.util.ArrayList;

/**
 * 搜索出发站
 */
public class GetNewBusDepartures extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/newquery/getbusdepartures";
    }

    public static class ReqBody {
        
        public String token;

        public final String queryType  = "all";
        
        public final String sourceId  = "0";
    }

    public static class ResBody {
        
        public String isSuccess;
        
        public String description;
        
        public ArrayList<Area> hotAreas;  //热门城市

        public ArrayList<AreasGroup> areaGroups;
    }

    /**
     * AreasGroup, Area and Station are non-static inner classes, unlike the static ResBody, so
     * outside this class each needs an enclosing handler instance, for example handler.new Area().
     */
    public class AreasGroup{

        public String prefix;   //首字母

        public ArrayList<Area> areas; //当前字母下的 城市列表
    }
    
    public class Area{

        public String provinceName;

        public String cityName;

        public String areaName;

        public String areaId;

        public String searchName;

        public int sort;

        /**
         * A boolean, so it reads false when not set.
         */
        public boolean hotFlag;

        public ArrayList<Station> stations; //该城市下站点
    }

    public class Station{

        public String stationId;

        public String stationName;

        public String joinFlag;

        public String searchName;
    }
}
