/*
 * Loads the application-level "DEBUG" manifest meta-data flag into the static DEBUG field, which
 * stays false until readDebug runs and is reset to false when the package lookup fails or the flag
 * is absent.
 */
package com.fenmebex.library;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class BuildStatus {

    public static boolean DEBUG = false;

    public static void readDebug(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            DEBUG = info.metaData.getBoolean("DEBUG", false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            DEBUG = false;
        }
    }

}
