/*
 * Declares the request to /common/getversionhandle: the request carries the running app's version
 * number, and the response may carry a Patch with its version and download address.
 */
package com.tinker.app;

import com.fenmebex.yichang.webservice.BaseHandler;

/**
 * 描述：获取当前版本的补丁信息
 */
public class GetVersionHandle extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/common/getversionhandle";
    }

    public static class ReqBody {
        public String versionNo;                // 当前应用版本号
    }

    public static class ResBody {
        public Patch patch;
    }

    public static class Patch {
        public String patchVersion;             // 补丁版本
        public String patchUrl;                 // 补丁下载地址
    }
}
