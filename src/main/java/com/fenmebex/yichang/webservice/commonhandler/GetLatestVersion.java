/*
 * Describes the version check: ReqBody sends a fixed sysType and an optional current versionNo,
 * and ResBody answers with isLatest plus a VersionDetail holding type, number, download URL and
 * description lines.
 */
package com.fenmebex.yichang.webservice.commonhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

import java.util.List;

public class GetLatestVersion extends BaseHandler {
    public GetLatestVersion() {
    }

    public static class ReqBody {
        /**
         * Final and initialized, so every request object carries "1" and no caller can change it.
         */
        public final String sysType = "1";
        public String versionNo = null;

        public ReqBody() {
        }
    }

    public static class ResBody {
        public String isLatest;
        public VersionDetail versionDetail;

        public ResBody() {
        }
    }

    public static class VersionDetail {
        public String verType;
        public String versionNo;
        public String downLoadUrl;
        public List<String> versionDesps;

        public VersionDetail() {
        }
    }

    @Override
    public String getModulePath() {
        return "/common/getlatestversion";
    }
}
