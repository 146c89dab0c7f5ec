/*
 * Serializable paging details that come back with a response, so a caller can compare pageIndex
 * with pageCount.
 */
package com.fenmebex.library.httpservice.request;

import java.io.Serializable;

/**
 * 分页响应信息
 */
public class PageInfo implements Serializable {

    public int pageIndex;// 当前页码

    public int pageSize;// 每页条数

    public int totalCount;// 总条数

    public int pageCount;// 总页数

}
