package com.fenmebex.yichang.common.countdown;

/**
 * Called when a countdown reaches zero.
 */
public interface FinishCallback {
    void onFinish();
}
