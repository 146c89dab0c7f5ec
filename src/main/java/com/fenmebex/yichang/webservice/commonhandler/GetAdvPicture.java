/*
 * Describes the advertising picture request: ReqBody carries a projectType filter, and ResBody
 * returns a list of AdPicture entries that each repeat a projectType.
 */
package com.fenmebex.yichang.webservice.commonhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

import java.util.List;

/**
 * 广告图片
 */
public class GetAdvPicture extends BaseHandler {
    public GetAdvPicture() {
    }

    public static class ReqBody{
        public String projectType;
        public ReqBody(){
        }
    }

    public static class ResBody{
        public List<AdPicture> adPictureList;
        public ResBody(){
        }
    }

    /**
     * One picture entry; picPath and picUrl are separate strings, and nothing here derives one
     * from the other.
     */
    public static class AdPicture {
        public String picTitle;
        public String picContent;
        public String picPath;
        public String picUrl;
        public String projectType;
        public AdPicture(){
        }
    }

    @Override
    public String getModulePath() {
        return "/common/getadvpicture";
    }
}
