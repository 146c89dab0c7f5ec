/*
 * Describes the request and response shapes for fetching one news item: getModulePath supplies the
 * endpoint path, ReqBody carries the news id, and ResBody wraps a single NewsContent.
 */
package com.fenmebex.yichang.webservice.newshandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 描述：获取新闻公告信息
 */
public class GetNewsContent extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/news/getNewsContent";
    }

    public static class ReqBody {
        public String newsId;
    }

    public static class ResBody {
        public NewsContent news;
    }

    /**
     * Also used as the list element type by GetNewsList, so changes here affect both calls.
     */
    public static class NewsContent {
        public String lookNum;
        public String newsCategory;
        public String newsContent;
        public String newsCreateTime;
        public String newsId;
        public String newsTitle;
        public String sourceType;
    }
}
