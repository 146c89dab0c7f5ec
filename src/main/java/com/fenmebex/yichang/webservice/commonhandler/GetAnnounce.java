package com.fenmebex.yichang.webservice.commonhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取公告列表
 */
public class GetAnnounce extends BaseHandler {
    public GetAnnounce() {
    }

    /**
     * Every field is final and set to null, so no code can fill this request in.
     */
    public static class ReqBody {
        public final String projectType = null;
        public final String type = null;
        public final String dataNum = null;

    }

    public static class ResBody {
        /**
         * Starts as an empty list, so a fresh ResBody never holds null here.
         */
        public List<Announce> announceList = new ArrayList<>();

    }

    public static class Announce{
        public String announce;
        public String redirectUrl;
        public String title;
        public String type;
    }

    @Override
    public String getModulePath() {
        return "/common/getannounce";
    }
}
