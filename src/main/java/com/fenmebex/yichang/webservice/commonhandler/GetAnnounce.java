/*
 * Describes the announcement list call: ReqBody takes projectType, type and dataNum, all as
 * strings, and ResBody returns Announce entries.
 */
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

    public static class ReqBody {
        public String projectType;
        public String type;
        public String dataNum;

    }

    public static class ResBody {
        /**
         * Starts as an empty list rather than null, so code iterating a freshly built ResBody
         * needs no null check.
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
