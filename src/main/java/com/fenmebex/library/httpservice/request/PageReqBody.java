/*
 * Paging fields that are sent in a request body.
 */
package com.fenmebex.library.httpservice.request;

/**
 * 分页请求的公共字段，PagingConfig在请求前写入当前页码
 */
public class PageReqBody {

    public int pageIndex = 1;// 页码，从1开始

    public int pageSize = 20;// 每页条数

}
