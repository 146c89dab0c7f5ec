/*
 * Declares column-name constants for a table row type built on BaseTable, plus three fixed string
 * values for a prefix type.
 */
package com.fenmebex.yichang.common.citylist;

import com.fenmebex.library.orm.sqlite.BaseTable;

public class IndexPrefix extends BaseTable {
	
	public static final String FIELD_PREFIX_TYPE = "prefix_type";
	
	
	public static final String FIELD_EXTRA_VALUE = "extra_value";
	
	public static final String FIELD_IS_TITLE_ITEM = "is_title";
	
	public static final String PREFIX_TYPE_CURRENT_CITY = "当前";
	public static final String PREFIX_TYPE_HOT_CITY = "推荐";
	public static final String PREFIX_TYPE_HISTORY_CITY = "历史";
	
}
