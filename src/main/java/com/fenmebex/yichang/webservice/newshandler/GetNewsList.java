/*
 * Defines the paged news-list call: ReqBody inherits paging fields from PageReqBody and adds a
 * category id, and ResBody returns items typed as GetNewsContent.NewsContent, so the two news
 * calls share one item class.
 */
package com.fenmebex.yichang.webservice.newshandler;

import com.fenmebex.library.httpservice.request.PageReqBody;
import com.fenmebex.yichang.webservice.BaseHandler;

import java.util.List;

/**
 * 描述：获取新闻公告
 */
public class GetNewsList extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/news/getNewsList";
    }

    public static class ReqBody extends PageReqBody {
        public String categoryId;
    }

    public static class ResBody {
        public List<GetNewsContent.NewsContent> newsList;
    }
}
