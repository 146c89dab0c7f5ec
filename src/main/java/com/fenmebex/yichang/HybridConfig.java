/*
 * Abstract contract for the hybrid debug settings. Subclasses supply the server hosts, maps from
 * module and developer names to URLs, and storage for the current selections. A static helper
 * performs the reverse lookup from a URL to its name.
 */
package com.fenmebex.yichang;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;

/**
 * Hybrid调试模式相关配置
 */

public abstract class HybridConfig {

    /**
     * 通知本地调试模块的相关设置
     */
    public static final String ACTION_HYBRID_DEBUG_MODE = "com.chebada.hybrid.DEBUG_MODE";

    public abstract String[] getServerHosts(Context context);


    /**
     * @return key: hybrid module name value: hybrid module url
     */
    public abstract Map<String, String> getHybridModules();

    /**
     * @return key: hybrid Developer value: hybrid Developer url
     */
    public abstract Map<String, String> getHybridDevelopers();

    /**
     * @return selected hybrid module
     */
    public abstract String getSelectedModule();

    public abstract String getSelectedDeveloper();

    public abstract void setSelectedModule(String name);

    public abstract void setSelectedDeveloper(String name);


    /**
     * Scans the keys in order and returns the first name whose URL equals originUrl, or "" if none
     * matches. For example, given {"a": "u1", "b": "u2"} and "u2", it returns "b". originUrl must
     * be non-null. If several names share a URL, the map's iteration order decides which one is
     * returned.
     */
    public static String findKeyByValueInMap(Map<String, String> urlMaps, String originUrl) {
        for (Iterator<String> it = urlMaps.keySet().iterator(); it.hasNext(); ) {
            String name = it.next();
            String url = urlMaps.get(name);
            if (originUrl.equals(url)) {
                return name;
            }
        }
        return "";
    }

}
