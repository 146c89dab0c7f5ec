/*
 * Describes the get-latest-version service call: its endpoint path and a reply wrapping one
 * VersionDetail that holds versionNo, downloadUrl and the versionDesps array.
 */
package com.fenmebex.yichang.webservice.versionhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

public class GetVersionInfo extends BaseHandler {
    @Override
    public String getModulePath() {
        return "/common/getlatestversion";
    }

    public static class VersionDetail {
        String[] versionDesps;

        String downloadUrl;

        String versionNo;
    }

    public static class ResBody
    {
        public VersionDetail versionDetail;
    }
}
