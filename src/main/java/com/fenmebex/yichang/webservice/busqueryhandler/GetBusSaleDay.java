/*
 * Handler for /query/getbussaleday; it sends a departure and gets back saleDays.
 */
package com.fenmebex.yichang.webservice.busqueryhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 查询线路开售日期
 */
public class GetBusSaleDay extends BaseHandler{
    
    @Override
    public String getModulePath() {
        return "/query/getbussaleday";
    }
    
    public static class ReqBody {
        
        public String departure;
    }
    
    public static class ResBody {
        
        /**
         * Kept as text, so any numeric use needs parsing.
         */
        public String saleDays;
    }
}
