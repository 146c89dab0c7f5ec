/*
 * Handler for the /query/getbusdepartures module with its request and response shapes; the
 * response holds a hot city list and cities grouped under a prefix.
 */
package com.fenmebex.yichang.webservice.busqueryhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索出发站
 */
public class GetBusDepartures extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/query/getbusdepartures";
    }

    public static class ReqBody {
        
        public String token;

        /**
         * Final with initializers, so every request carries queryType "all" and sourceId "0", and
         * callers can set only token.
         */
        public final String queryType  = "all";
        
        public final String sourceId  = "0";
    }

    public static class ResBody {
        
        /**
         * Both lists start empty, so a newly built ResBody has no null lists.
         */
        public List<City> hotCityList = new ArrayList<City>();

        public List<CityList> departureList = new ArrayList<CityList>();
    }
    
    public static class CityList {
        
        public String prefix;
        
        public List<City> cities = new ArrayList<City>();
    }
    
    public static class City {
        
       public String name;
       
       public String searchName;
       
       public String enName;
       
       public String shortEnName;
       
       public String prefixLetter;
       
       public String type;
       
       public String enabled;
       
       /**
        * An int, so it reads 0 when not set.
        */
       public int sort;
      
    }

}
