/*
 * Describes the feedback submission: ReqBody carries subject, content, memberId, mobileNo and
 * projectType, and no ResBody is declared, so the call defines no response fields.
 */
package com.fenmebex.yichang.webservice.commonhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 新增反馈信息
 * projectType 部门// 1 网络  2 营运  3保险 0 所有项目
 */
public class SaveFeedback extends BaseHandler {
    public SaveFeedback() {
    }

    public static class ReqBody {
        public String subject;
        public String content;
        public String memberId;
        public String mobileNo;
        public String projectType;

        public ReqBody() {
        }
    }

    @Override
    public String getModulePath() {
        return "/common/savefeedback";
    }
}
