/*
 * Describes the log picture call: ReqBody is empty, and ResBody returns isSuccess, description,
 * code and picUrl, matching the sample keys in its note.
 */
package com.fenmebex.yichang.webservice.commonhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

public class GetLogPicture extends BaseHandler {

    public GetLogPicture() {
    }

    /**
     * Has no fields; the request carries no parameters of its own.
     */
    public static class ReqBody {
    }

    public static class ResBody {
        /**
         * isSuccess : 0
         * description : string
         * code : string
         * picUrl : string
         */

        public String isSuccess;
        public String description;
        public String code;
        public String picUrl;

        public ResBody() {
        }
    }

    @Override
    public String getModulePath() {
        return "/common/getlogpicture";
    }
}
