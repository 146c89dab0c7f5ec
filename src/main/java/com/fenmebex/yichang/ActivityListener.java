/*
 * Declares the callback through which fragments learn about connectivity changes.
 */
package com.fenmebex.yichang;

public interface ActivityListener {
    void onNetworkStateChanged(boolean networkConnected);
}
