/*
 * Fixed int ids 0 to 7, a list id and a query-box id for each of four city pickers: bus departure,
 * bus destination, domestic car rental and overseas car rental. Every value is different, so no
 * two pickers share an id.
 */
package com.fenmebex.yichang.common;

/**
 * 客户端城市管理<br>
 * <b>！注意：同一个城市选择器中使用同一个id，不同选择器中应添加新的id，避免混淆</b>
 */
public class CursorLoaderId {
    public final static int BUS_DEPARTURE_CITY_LIST = 0; // 巴士出境城市列表
    public final static int BUS_DEPARTURE_CITY_QUERY = 1; // 巴士出境城市查询框
    public final static int BUS_DESTINATION_CITY_LIST = 2; // 巴士目的地城市列表
    public final static int BUS_DESTINATION_CITY_QUERY = 3; // 巴士目的地城市查询框
    public final static int CAR_INLAND_CITY_LIST = 4; // 租车国内城市列表
    public final static int CAR_INLAND_CITY_QUERY = 5; // 租车国内城市查询框
    public final static int CAR_OVERSEA_CITY_LIST = 6; // 租车海外城市列表
    public final static int CAR_OVERSEA_CITY_QUERY = 7; // 租车海外城市查询框
}
