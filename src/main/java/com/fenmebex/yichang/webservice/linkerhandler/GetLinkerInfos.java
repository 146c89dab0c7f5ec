/*
 * Describes the contact list call and the shared contact types: ReqBody takes a memberId, ResBody
 * returns Linker entries, and UpdateLinker reuses IdentityInfo from here. Linker identity rests
 * only on linkerId through its equals and hashCode pair.
 */
package com.fenmebex.yichang.webservice.linkerhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取联系人列表
 */
public class GetLinkerInfos extends BaseHandler {
    public GetLinkerInfos() {
    }

    public static class ReqBody{
        public String memberId;//用户ID
    }

    public static class ResBody{
        public List<Linker> linkerList = new ArrayList<>();//联系人列表
    }

    public static class Linker implements Serializable {
        public String linkerId;//联系人ID
        public String memberId;//用户ID
        public String gender;//性别
        public String mobile;//手机号码
        public String fullName;//姓名
        public String email;//电子邮箱
        public String address;//地址
        public String birthday;//生日
        public IdentityInfo identityInfo;//身份信息,此字段可能为空。

        public Linker() {
        }

        /**
         * Compares only linkerId and treats two null ids as equal: null vs null gives true, "7" vs
         * null gives false in either order, "7" vs "7" gives true; fields such as fullName or
         * mobile are ignored.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj != null){
                if (this == obj){
                    return true;
                }else if (obj instanceof Linker){//联系人ID相同时视为同一联系人
                    Linker another = (Linker) obj;
                    // Entered when the other id is set or this id is null; the remaining case,
                    // this id set and the other null, falls through to the final false.
                    if (another.linkerId != null || this.linkerId == null){
                        return another.linkerId == null || another.linkerId.equals(this.linkerId);
                    }
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Matches equals: null ids hash to 0 and equal ids hash alike, so in a HashSet all
            // Linkers without an id count as one element.
            return linkerId == null ? 0 : linkerId.hashCode();
        }
    }

    public static class IdentityInfo implements Serializable{
        public String certNumber;//证件号码
        public String certNumberTrue;//证件号码
        public String certTypeId;//证件类型Id   1:身份证
        public String certTypeName;//证件类型名称

        public IdentityInfo() {
        }
    }

    @Override
    public String getModulePath() {
        return "/linker/getlinkerinfos";
    }
}
