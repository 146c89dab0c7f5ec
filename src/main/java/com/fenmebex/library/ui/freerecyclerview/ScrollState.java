package com.fenmebex.library.ui.freerecyclerview;

/**
 * 加载更多的滚动状态
 */
public enum ScrollState {
    /**
     * 正常空闲状态
     */
    NONE,
    /**
     * 正在加载更多
     */
    LOADING_MORE,
    /**
     * 所有数据加载完毕
     */
    NO_MORE
}
