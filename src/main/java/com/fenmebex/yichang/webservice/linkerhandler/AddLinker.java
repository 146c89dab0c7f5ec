package com.fenmebex.yichang.webservice.linkerhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

import java.io.Serializable;

/**
 * 添加联系人
 */
public class AddLinker extends BaseHandler {
    public AddLinker() {
    }

    public static class ReqBody{
        /**
         * Per the notes, mobile, fullName and gender are required; fullName is 2 to 30 characters.
         */
        public String mobile;//Y	手机号码	是	11
        public String memberId;//N	用户id	否
        public String fullName;//Y	姓名	是	长度为2~30之间
        public String gender;//Y	性别	是
        public String email;//N	电子邮箱	否
        public String address;//N	地址	否
        public String birthday;//N	生日	否	格式1994-06-15
        /**
         * Typed as GetLinkerInfos.IdentityInfo, not the nested class below, matching list entries.
         */
        public GetLinkerInfos.IdentityInfo identityInfo;//N	身份信息	否
    }

    public static class ResBody{
        public String code;//结果代码,0:成功，非0为失败
        public String description;//结果描述
        public GetLinkerInfos.Linker linker;//新增的联系人信息
    }

    /**
     * Both type fields are final, so this always describes an identity card.
     */
    public static class IdentityInfo implements Serializable{
        public final String certTypeId = "1";//证件类型Id	1:身份证
        public final String certTypeName = "身份证";//证件类型名称
        public String certNumber;//证件号码  ---- 中间变成星号
        public String certNumberTrue;//添加时 证件号码 ---- 真实号码
    }

    @Override
    public String getModulePath() {
        return "/linker/addlinker";
    }
}
