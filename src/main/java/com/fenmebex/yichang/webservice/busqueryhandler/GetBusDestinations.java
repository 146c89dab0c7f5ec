/*
 * Handler for /query/getbusdestinations; the request takes a token and a departure, and the
 * response has hot cities plus cities grouped by prefix.
 */
package com.fenmebex.yichang.webservice.busqueryhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索目的地
 */
public class GetBusDestinations extends BaseHandler{
    
    @Override
    public String getModulePath() {
        return "/query/getbusdestinations";
    }
    
    public static class ReqBody {
        
        public String token;

        public String departure;
    }
    
    public static class ResBody {
        
        /**
         * City here holds only name fields and is a separate type from GetBusDepartures.City,
         * which adds type, enabled and sort.
         */
        public List<City> hotCityList = new ArrayList<City>();

        public List<CityList> destinationList = new ArrayList<CityList>();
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
    }
}
