/*
 * Only getServerHost reads the context passed to the constructor, so that context must be non-null
 * before a host is asked for. The static app id getters need no instance.
 */
package com.fenmebex.yichang.common.config;

import android.content.Context;
import android.text.TextUtils;

import com.fenmebex.yichang.ProjectConfig;
import com.fenmebex.yichang.R;

/**
 * 应用配置：服务器地址取系统属性yichang.server.host，未设置时取字符串资源server_host；第三方平台的app id
 */
public class AppConfig extends ProjectConfig {

    private Context mContext;

    public AppConfig(Context context) {
        mContext = context;
    }

    @Override
    public String getServerHost() {
        String host = System.getProperty("yichang.server.host");
        // TextUtils.isEmpty counts both an unset property (null) and one set to "" as missing, so
        // both fall back to the resource.
        return TextUtils.isEmpty(host) ? mContext.getString(R.string.server_host) : host;
    }

    public static String getWXAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    public static String getTencentAppId() {
        return "YOUR_TENCENT_APP_ID";
    }

    public static String getAlipayAppId() {
        return "YOUR_ALIPAY_APP_ID";
    }
}
