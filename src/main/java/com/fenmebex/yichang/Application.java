/*
 * Sets up process-wide services at app start. It reads the debug flag first, because the crash
 * handler and the analytics debug mode both depend on it. When storage is available, it enables an
 * HTTP disk cache under the external cache directory. It then starts MobclickAgent analytics,
 * tagged with the channel that ChannelUtils reports.
 */
package com.fenmebex.yichang;

import android.support.multidex.MultiDexApplication;

import com.umeng.analytics.MobclickAgent;
import com.fenmebex.library.BuildStatus;
import com.fenmebex.library.crashreport.CrashHandler;
import com.fenmebex.library.httpclient.CacheControl;
import com.fenmebex.library.httpservice.request.ChannelUtils;
import com.fenmebex.library.utils.AppUtils;

import java.io.File;
import java.io.Serializable;

public class Application extends MultiDexApplication implements
        Serializable {

    @Override
    public void onCreate() {
        super.onCreate();
        BuildStatus.readDebug(this);
        if (AppUtils.isSDCardAvailable(this)) {//磁盘缓存
            String cacheDirectory = getExternalCacheDir() + "/httpCache";
            // The cache limit is 10 * 1024 * 1024 = 10,485,760 bytes.
            CacheControl.enableHttpCache(10 * 1024 * 1024, new File(cacheDirectory));
        }
        if (BuildStatus.DEBUG) {
            CrashHandler.getInstance().init(getApplicationContext());
        }

        // The scenario type set here matches the one passed in the config, so both calls describe
        // the same session mode.
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        String channel = ChannelUtils.getChannel(this);
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(this,
                "YOUR_UMENG_APP_KEY", channel, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.startWithConfigure(config);
        MobclickAgent.setDebugMode(BuildStatus.DEBUG);// SDK Debug调试模式
    }
}
