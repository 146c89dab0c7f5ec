/*
 * Handler for /station/getBusStation with an empty request; the response carries a success flag, a
 * description, hot cities and cities grouped by prefix.
 */
package com.fenmebex.yichang.webservice.busqueryhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取班车站点列表
 */
public class GetBusStation extends BaseHandler {
    
    @Override
    public String getModulePath() {
        return "/station/getBusStation";
    }
    
    /**
     * Has no fields, so the request adds no data of its own.
     */
    public static class ReqBody {
        
    }
    
    public static class ResBody {
        
        /**
         * isSuccess and description have no access modifier, so only code in this package can read
         * them.
         */
        String isSuccess;
        
        String description;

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
       
       public int sort;
    }
}
