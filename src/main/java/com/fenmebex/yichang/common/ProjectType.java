/*
 * Project type codes are strings: only "1" (bus) is valid and gets the bus project name, while any
 * other value, including "0" and null, gets the app name.
 */
package com.fenmebex.yichang.common;

import android.content.Context;

import com.fenmebex.yichang.R;

/**
 * 工程类型
 */
public class ProjectType {
    public final static String BUS = "1"; // 汽车
    public final static String ALL = "0"; // 全部

    public static String getProjectName(Context context, String projectType) {
        return BUS.equals(projectType) ? context.getString(R.string.project_bus) : context.getString(R.string.app_name);
    }


    public static boolean isProjectTypeValid(String projectType) {
        return BUS.equals(projectType);// 工程类型是汽车
    }
}
