/*
 * Maps each departure-city row to public fields, one per not-null column; sort is an int and every
 * other field is a string.
 */
package com.fenmebex.yichang.database.tables;

import com.fenmebex.library.orm.annotation.Column;
import com.fenmebex.library.orm.annotation.Table;
import com.fenmebex.library.orm.sqlite.BaseTable;

@Table(name = BusDepartureCity.TABLE_NAME)
public class BusDepartureCity extends BaseTable{

	public static final String TABLE_NAME = "bus_departure_city";
	public static final String COLUMN_ENABLED = "enabled";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_PREFIX = "prefix";
	public static final String COLUMN_EN_NAME = "en_name";
	public static final String COLUMN_SHORT_EN_NAME = "short_en_name";
	public static final String COLUMN_TYPE = "type";
	/**
	 * sort and searchName are the columns DbHelper adds with ALTER TABLE when upgrading from
	 * version 2, as INT and TEXT.
	 */
	public static final String COLUMN_SORT = "sort";
	public static final String COLUMN_SEARCHNAME = "searchName";
	
	/**
	 * enabled and type are held as strings, not as boolean or numeric values.
	 */
	@Column(name = COLUMN_ENABLED, notNull = true)
	public String enabled;
	
	@Column(name = COLUMN_NAME, notNull = true)
	public String name;
	
	@Column(name = COLUMN_PREFIX, notNull = true)
	public String prefix;
	
	@Column(name = COLUMN_SHORT_EN_NAME, notNull = true)
	public String shortEnName;
	
	@Column(name = COLUMN_EN_NAME, notNull = true)
	public String enName;
	
	@Column(name = COLUMN_TYPE, notNull = true)
	public String type;
	
	@Column(name = COLUMN_SORT, notNull = true)
	public int sort;
	
	@Column(name = COLUMN_SEARCHNAME, notNull = true)
	public String searchName;
}
