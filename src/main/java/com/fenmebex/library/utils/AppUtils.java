/*
 * Reads app facts from the package manager and resources, and opens the system installer and
 * dialer. The lookups that can throw NameNotFoundException fall back to an empty Bundle or an
 * empty string.
 */
package com.fenmebex.library.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;

/**
 * 应用信息相关工具
 */
public class AppUtils {

    /**
     * AndroidManifest中application的meta-data，没有时返回空Bundle
     */
    public static Bundle getAppMetaData(Context context) {
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Also covers an app with no meta-data declared, where info.metaData is null, so callers
        // can read keys without checking for null.
        return metaData == null ? new Bundle() : metaData;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Empty string, not null, when the package cannot be found.
            return "";
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 外部存储已挂载且有缓存目录
     */
    public static boolean isSDCardAvailable(Context context) {
        // A null external cache directory counts as unavailable even when the state reads mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalCacheDir() != null;
    }

    /**
     * 打开安装界面安装apk
     */
    public static void installApp(Context context, Uri apkUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer. The read grant lets it open a
        // content Uri that this app owns.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * 打开拨号界面并填入号码
     */
    public static void makeCall(Context context, String phoneNumber) {
        // ACTION_DIAL only fills in the number and the user still places the call, so no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
