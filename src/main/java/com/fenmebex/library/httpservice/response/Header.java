/*
 * Models the header block of a service reply: response code, description, type and server time.
 * HttpTask fills it from the reply's header JSON through JsonUtils, and ErrorContent can also
 * build one by hand with the setters.
 */
package com.fenmebex.library.httpservice.response;

import com.fenmebex.library.httpservice.utils.JsonUtils;

public class Header {
    private String rspCode;// 应答代码 【"0000"：校验成功】
    /**
     * Has no setter here, so it is set only when the header is read from JSON; SuccessContent
     * passes it to WebUtils.setServerTime.
     */
    private String serverTime;// 服务器时间
    private String rspDesc;// 应答描述
    private String rspType;

    public String getRspCode() {
        return rspCode;
    }

    public String getRspDesc() {
        return rspDesc;
    }

    public void setRspCode(String rspCode) {
        this.rspCode = rspCode;
    }

    public void setRspType(String rspType) {
        this.rspType = rspType;
    }

    public void setRspDesc(String rspDesc) {
        this.rspDesc = rspDesc;
    }

    public String getServerTime() {
        return serverTime;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
