/*
 * Describes a contact update: ReqBody names the contact by linkerId and memberId and carries the
 * full set of editable fields, reusing GetLinkerInfos.IdentityInfo for identity details; no
 * ResBody is declared.
 */
package com.fenmebex.yichang.webservice.linkerhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 更新联系人
 */
public class UpdateLinker extends BaseHandler {

    public UpdateLinker() {
    }

    public static class ReqBody{
        public String linkerId;//联系人Id
        public String memberId;//用户Id
        public String fullName;//联系人姓名
        public String mobile;//手机号
        public String email;//邮箱地址
        public String address;//地址
        public String gender;//性别
        public String birthday;//生日
        public GetLinkerInfos.IdentityInfo identityInfo;//身份信息,此字段可能为空。
    }
    @Override
    public String getModulePath() {
        return "/linker/updatelinker";
    }
}
