/*
 * Describes the feedback-type list call; it has no ReqBody, and ResBody returns FeedType entries,
 * each with an id, a name and a projectId.
 */
package com.fenmebex.yichang.webservice.commonhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取反馈问题类型列表
 */
public class GetFeedbackTypes extends BaseHandler {
    public GetFeedbackTypes() {
    }

    public static class ResBody {
        /**
         * Pre-filled with an empty ArrayList, so an unset response iterates as zero items instead
         * of failing.
         */
        public List<FeedType> dictionaryItemList = new ArrayList<>();

        public ResBody() {
        }
    }

    public static class FeedType {
        public String feedbackId;
        public String feedbackName;
        public String projectId;

        public FeedType() {
        }
    }

    @Override
    public String getModulePath() {
        return "/common/getfeedbacktypes";
    }
}
