/*
 * Plain data holder, not a handler. It holds a result code and message plus data with hot areas
 * and areas grouped by prefix, and each area lists its stations.
 */
package com.fenmebex.yichang.webservice.busqueryhandler;

import java.util.ArrayList;

public class GetBusDepartures2 {

    public String resultCode;

    public String resultMsg;

    public DepartureData data;

    /**
     * This and the classes below are non-static inner classes, so outside GetBusDepartures2 each
     * needs an enclosing instance, for example outer.new Area().
     */
    public class DepartureData {

        public ArrayList<Area> hotAreas;  //热门城市

        public ArrayList<AreasGroup> areaGroups;
    }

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
