/*
 * Carries the launch options of a hybrid web page. It is Serializable so the whole object travels
 * as one Intent extra.
 */
package com.fenmebex.yichang.hybrid;

import com.fenmebex.library.share.ShareParams;

import java.io.Serializable;

/**
 * H5启动命令实体
 */
public class StartCommand implements Serializable {

    /**
     * Extra key under which HybridWebViewActivity stores and reads this object.
     */
    public static final String EXTRA_START_COMMAND = "startCommon";

    /**
     * 需要加载的URL链接
     */
    public String linkUrl;

    /**
     * 是否需要将当前webview页面的任务栈独立出来形成独立的任务栈
     */
    public boolean singleActivity = false;

    /**
     * 是否需要返回到订单列表页面
     */
    public boolean backToOrderList = false;

    /**
     * 分享配置
     */
    public ShareParams shareConfig;

    public StartCommand(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
