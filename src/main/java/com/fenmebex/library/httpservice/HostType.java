package com.fenmebex.library.httpservice;

/**
 * 接口类型
 */
public interface HostType {

    /**
     * 普通接口
     */
    String NORMAL = "normal";
    /**
     * 高并发接口
     */
    String CONCURRENT = "concurrent";

}
