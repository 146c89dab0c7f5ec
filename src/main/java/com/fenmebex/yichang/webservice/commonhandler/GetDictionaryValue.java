/*
 * Describes a single dictionary lookup: ReqBody sends one code string and ResBody returns that
 * entry's code, itemId, remark, typeId and value.
 */
package com.fenmebex.yichang.webservice.commonhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

public class GetDictionaryValue extends BaseHandler {

    /**
     * String constants in an interface are implicitly public static final, so any class can read
     * them as GetDictionaryValue.SwitchCode.INSURANCE_LOCK.
     */
    public interface SwitchCode {
        /**
         * 是否开启保险：0，不开启；1，开启
         */
        String INSURANCE_LOCK = "InsuranceLock";
        /**
         * 在线聊天地址
         */
        String APP_LIVE_CHAT_URL = "AppLiveChatUrl";
        /**
         * 是否开启红包：0，不开启；1，开启
         */
        String RED_PACKAGE_LOCK = "RedPackageLock";
        /**
         * 是否开启减免：0，不开启；1，开启
         */
        String REDUCE_LOCK = "ReductLock";
    }

    public static class ReqBody {
        public String code;

        public ReqBody() {
        }
    }

    public static class ResBody {
        public String code;
        public String itemId;
        public String remark;
        public String typeId;
        /**
         * Held as a string even for the 0/1 switches, so a check compares with "1", not the int 1.
         */
        public String value;

        public ResBody() {
        }
    }

    @Override
    public String getModulePath() {
        return null;
    }
}
