/*
 * imageUrl is read through its getter, linkUrl can only be set, and isjump and id are assigned
 * directly as public fields.
 */
package com.fenmebex.yichang.common.widget.scrollad;

/**
 * 一条轮播广告的配置：图片地址、点击链接；新闻轮播时还带isjump和新闻id
 */
public class AdConfigData {
    private String imageUrl;
    private String linkUrl;
    public String isjump;
    public String id;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
