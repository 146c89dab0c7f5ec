package com.fenmebex.library.permission;

/**
 * 权限请求回调
 */
public abstract class PermissionCallback {

    /**
     * 授权才能操作回调函数
     */
    public abstract void onGranted();

    /**
     * 未授权不能操作回调函数
     */
    public abstract void onDenied();

}
