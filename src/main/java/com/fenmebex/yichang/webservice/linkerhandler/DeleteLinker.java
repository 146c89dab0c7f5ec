/*
 * Describes contact deletion: ReqBody names the linkerId to remove and may carry a memberId; no
 * ResBody is declared.
 */
package com.fenmebex.yichang.webservice.linkerhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 删除联系人
 */
public class DeleteLinker extends BaseHandler {
    public DeleteLinker() {
    }

    public static class ReqBody{
        public String memberId;//N	用户id	否
        public String linkerId;//Y	联系人id	是
    }

    @Override
    public String getModulePath() {
        return "/linker/deletelinker";
    }
}
