/*
 * Callback contract for reporting an operation's progress, completion and errors.
 */
package com.fenmebex.library.io;

public interface OnProgressListener {
    public void onProgress(int progressType, String data);

    public void onCompleted(String fileName);

    public void onError(String requestTag, String errorMsg);
}
