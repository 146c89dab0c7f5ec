/*
 * Maps each destination-city row to five not-null string columns: name, prefix, full and short
 * English names, and a search name. It has the departure-city columns without enabled, type and
 * sort.
 */
package com.fenmebex.yichang.database.tables;

import com.fenmebex.library.orm.annotation.Column;
import com.fenmebex.library.orm.annotation.Table;
import com.fenmebex.library.orm.sqlite.BaseTable;

@Table(name = BusDestinationCity.TABLE_NAME)
public class BusDestinationCity extends BaseTable{

	public static final String TABLE_NAME = "bus_destination_city";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_PREFIX = "prefix";
	public static final String COLUMN_EN_NAME = "en_name";
	public static final String COLUMN_SHORT_EN_NAME = "short_en_name";
	/**
	 * DbHelper adds this column with ALTER TABLE when upgrading from version 2.
	 */
	public static final String COLUMN_SEARCHNAME = "searchName";
	
	@Column(name = COLUMN_NAME, notNull = true)
	public String name;
	
	@Column(name = COLUMN_PREFIX, notNull = true)
	public String prefix;
	
	@Column(name = COLUMN_SHORT_EN_NAME, notNull = true)
	public String shortEnName;
	
	@Column(name = COLUMN_EN_NAME, notNull = true)
	public String enName;
	
	@Column(name = COLUMN_SEARCHNAME, notNull = true)
	public String searchName;
}
