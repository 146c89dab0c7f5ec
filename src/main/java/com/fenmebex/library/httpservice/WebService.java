/*
 * Abstract base for one web service endpoint. Subclasses supply the host, module path, identity
 * and version values, headers, signing and account values, and build the request body from
 * parameters. getFullURL joins host and module path. Timeout, cache-control and host type are
 * mutable per-instance settings, and host type starts as normal. The disk cache goes in an
 * httpCache folder under the external cache directory, and only when external storage is mounted.
 * The request and response decode hooks return content unchanged unless overridden.
 */
package com.fenmebex.library.httpservice;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.fenmebex.library.httpclient.body.HttpBody;

import java.io.File;
import java.util.Map;

/**
 * 网络访问服务
 */
public abstract class WebService {

    // 设置缓存超时时间 10分钟
    protected static final int DEFAULT_CACHE_TIME = 600;

    /**
     * 网络接口访问超时时间
     */
    private int timeout;

    /**
     * 缓存控制
     */
    private String cacheControl;

    /**
     * 接口类型，分为普通接口和高并发接口
     */
    private String hostType = HostType.NORMAL;

    // 强制使用http协议
    public boolean forceHttp = false;

    public abstract String getServerHost(Context context);

    public abstract String getModulePath();

    public abstract String getPlatformId();

    public abstract String getMemberId(Context context);

    public abstract String getVersionNumber(Context context);

    protected abstract String getVersion();

    public abstract HttpBody buildRequestBody(Context context, Object params);

    /**
     * 获取请求地址
     */
    public String getFullURL(Context context) {
        // The module path is validated first: null or empty throws NetworkException before the
        // host is ever requested.
        String servicePath = getModulePath();
        if (TextUtils.isEmpty(servicePath)) {
            throw new NetworkException("Service URL cannot be empty.");
        }
        if (servicePath.startsWith("/")) {
            return getServerHost(context) + getModulePath();
        } else {
            return getServerHost(context) + "/" + getModulePath();
        }
    }

    /**
     * 获取头部参数
     */
    public abstract Map<String, String> getHeaders(String reqNum);

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getCacheControl() {
        return cacheControl;
    }

    public void setCacheControl(String cacheControl) {
        this.cacheControl = cacheControl;
    }

    public long getDiskCacheSize() {
        return 10496000L;
    }

    public File getDiskCacheDir(Context context) {
        // Returns null when external storage is unavailable, so callers must handle a missing disk
        // cache. A null context throws IllegalArgumentException.
        if (isSDCardAvailable(context)) {
            return new File(context.getExternalCacheDir() + "/httpCache");
        } else {
            return null;
        }
    }

    public void setHostType(String hostType) {
        this.hostType = hostType;
    }

    public String getHostType() {
        return hostType;
    }

    /**
     * 对请求进行处理，默认原样返回
     */
    public String decodeRequest(String content) {
        return content;
    }

    /**
     * 对响应进行处理，默认原样返回
     */
    public String decodeResponse(String content) {
        return content;
    }

    protected abstract String getHeadSignKey();

    protected abstract String getAccountId();

    protected abstract String getAccountKey();

    private static String getVersionName(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),
                    0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private static boolean isSDCardAvailable(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        // Both checks must pass: the state must equal MEDIA_MOUNTED and the external cache
        // directory must be non-null.
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED) && context.getExternalCacheDir() != null;// 判断sd卡是否存在
    }

}
