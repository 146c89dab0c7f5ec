/*
 * Maps rows of its own table to the same five not-null string columns, with the same names, as the
 * destination-city table; only the class and table name differ.
 */
package com.fenmebex.yichang.database.tables;

import com.fenmebex.library.orm.annotation.Column;
import com.fenmebex.library.orm.annotation.Table;
import com.fenmebex.library.orm.sqlite.BaseTable;

@Table(name = BusDestinationStation.TABLE_NAME)
public class BusDestinationStation extends BaseTable{

	public static final String TABLE_NAME = "bus_destination_station";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_PREFIX = "prefix";
	public static final String COLUMN_EN_NAME = "en_name";
	public static final String COLUMN_SHORT_EN_NAME = "short_en_name";
	public static final String COLUMN_SEARCHNAME = "searchName";
	
	/**
	 * Each field's column comes from the constants above, so renaming a constant changes the
	 * column the field maps to, which existing databases will not have.
	 */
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
