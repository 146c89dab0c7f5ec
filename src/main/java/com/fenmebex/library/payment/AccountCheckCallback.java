/*
 * A single-method callback that hands back a boolean result through onResult.
 */
package com.fenmebex.library.payment;

/**
 * <p/>
 * 探测第三方安装包是否上安装的返回等待接口
 */
public interface AccountCheckCallback {

    public void onResult(boolean result);
}
