/*
 * Describes the banner query sent to the news path: ReqBody has no fields, and ResBody pairs an
 * isSuccess flag and description with a list of Banners.
 */
package com.fenmebex.yichang.webservice.commonhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

import java.util.List;

public class GetBanners extends BaseHandler {
    public GetBanners() {
    }

    public static class ReqBody{
    }

    public static class ResBody {
        public String description;
        public String isSuccess;
        /**
         * No initializer, so this stays null until set; check it before iterating.
         */
        public List<Banners> banners;

        public ResBody() {
        }
    }

    public static class Banners {

        public String id;
        public String location;
        public String title;
        public String activityLink;
        public String sourceLink;
        public String onlineDate;
        public String offlineDate;
        public String createTime;
        public String flag;
        /**
         * sort is a string, so comparing it as text puts "10" before "9".
         */
        public String sort;

        public Banners() {
        }
    }
    @Override
    public String getModulePath() {
        return "/news/getBanners";
    }
}
