/*
 * Second description of the news-list call, with the same module path as GetNewsList but with a
 * request holding preset strings and an item type that adds image, jump and link fields.
 */
package com.fenmebex.yichang.webservice.newshandler;

import com.fenmebex.yichang.webservice.BaseHandler;

import java.util.List;

/**
 * 描述：获取新闻公告
 */
public class GetNewsList2 extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/news/getNewsList";
    }

    /**
     * Every field starts with a preset string, so a ReqBody sent unchanged carries categoryId "2",
     * pageIndex "1" and pageSize "100"; callers overwrite only what differs.
     */
    public static class ReqBody {
        public String categoryId = "2";
        public String rectype = "0";
        public String platform = "2";
        public String pageIndex = "1";
        public String pageSize = "100";
    }

    public static class ResBody {
        public List<NewsContent2> newsList;
    }

    public static class NewsContent2 {
        public String imagePath;
        public String newsCategory;
        public String newsContent;
        public String newsCreateTime;
        public String newsId;
        public String newsTitle;
        public String isjump;
        public String link;
    }
}
