/*
 * The five screens that StatefulLayout can show, one at a time.
 */
package com.fenmebex.library.ui.statefullayout;

public enum StatefulState {

    /**
     * 正常
     */
    NORMAL,

    /**
     * 正在加载
     */
    ON_PROGRESS,

    /**
     * 暂无结果
     */
    NO_RESULT,

    /**
     * 无网络连接
     */
    NO_NETWORK,

    /**
     * 404错误
     */
    HTTP_404
}
