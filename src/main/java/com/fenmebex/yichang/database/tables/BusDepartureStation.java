/*
 * Maps each departure-station row to public fields, one per not-null column, tying a station to
 * its area, city and province. Column names here match the camelCase field names, unlike the
 * snake_case city tables.
 */
package com.fenmebex.yichang.database.tables;

import com.fenmebex.library.orm.annotation.Column;
import com.fenmebex.library.orm.annotation.Table;
import com.fenmebex.library.orm.sqlite.BaseTable;

@Table(name = BusDepartureStation.TABLE_NAME)
public class BusDepartureStation extends BaseTable{

	public static final String TABLE_NAME = "bus_departure_station";
	public static final String COLUMN_AREAID = "areaId";
	public static final String COLUMN_AREANAME = "areaName";
	public static final String COLUMN_PREFIX = "prefix";
	public static final String COLUMN_CITYNAME = "cityName";
	public static final String COLUMN_PROVINCENAME = "provinceName";
	public static final String COLUMN_STATIONNAME = "stationName";
	public static final String COLUMN_STATIONID = "stationId";
	public static final String COLUMN_HOTFLAG = "hotFlag";
	public static final String COLUMN_SORT = "sort";
	public static final String COLUMN_JOINFLAG = "joinFlag";
	/**
	 * Separate search-name columns are kept for the station and for its area.
	 */
	public static final String COLUMN_STATION_SEARCHNAME = "stationSearchName";
	public static final String COLUMN_AREA_SEARCHNAME = "areaSearchName";
	
	/**
	 * areaId and stationId are held as String fields, not numbers.
	 */
	@Column(name = COLUMN_AREAID,notNull=true)
	public String areaId;
	@Column(name = COLUMN_AREANAME,notNull=true)
	public String areaName;
	@Column(name = COLUMN_PREFIX,notNull=true)
	public String prefix;
	@Column(name = COLUMN_CITYNAME,notNull=true)
	public String cityName;
	@Column(name = COLUMN_PROVINCENAME,notNull=true)
	public String provinceName;
	@Column(name = COLUMN_STATIONNAME,notNull=true)
	public String stationName;
	@Column(name = COLUMN_STATIONID,notNull=true)
	public String stationId;
	/**
	 * hotFlag is the only boolean field and sort the only int; joinFlag stays a string.
	 */
	@Column(name = COLUMN_HOTFLAG,notNull=true)
	public boolean hotFlag;
	@Column(name = COLUMN_SORT,notNull=true)
	public int sort;
	@Column(name = COLUMN_JOINFLAG,notNull=true)
	public String joinFlag;
	@Column(name = COLUMN_STATION_SEARCHNAME,notNull=true)
	public String stationSearchName;
	@Column(name = COLUMN_AREA_SEARCHNAME,notNull=true)
	public String areaSearchName;
}
