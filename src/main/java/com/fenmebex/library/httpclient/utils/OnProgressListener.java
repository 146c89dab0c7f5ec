/*
 * Callback contract reporting integer progress, completion, or an error message string.
 */
package com.fenmebex.library.httpclient.utils;

/**
 * 进度监听器
 */
public interface OnProgressListener {

    public void onProgress(int progress);

    public void onCompleted();

    public void onError(String errorMessage);

}
