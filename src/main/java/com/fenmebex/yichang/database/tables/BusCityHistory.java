/*
 * Stores recently used city names, capped at three rows, where each save either refreshes a
 * matching row's timestamp or inserts a new row, first evicting the oldest when the table is full.
 */
package com.fenmebex.yichang.database.tables;

import android.content.ContentValues;
import android.text.TextUtils;

import com.fenmebex.library.orm.annotation.Column;
import com.fenmebex.library.orm.annotation.DefaultOrderBy;
import com.fenmebex.library.orm.annotation.Table;
import com.fenmebex.library.orm.sqlite.BaseTable;
import com.fenmebex.library.orm.sqlite.DbUtils;

@Table(name = BusCityHistory.TABLE_NAME)
public class BusCityHistory extends BaseTable{

	public static final String TABLE_NAME = "bus_city_history";
	public static final String COLUMN_CITY_NAME = "city_name";
	/**
	 * Saves and refreshes set this column to System.currentTimeMillis(); it is the declared
	 * default order, descending, and the key for evicting the oldest row.
	 */
	public static final String COLUMN_LAST_MODIFY_DT = "last_modify_dt";
	
	//数据库数据条数限制
	private static final int SIZE_LIMIT = 3;
	
	/**
     * "城市名称"
     */
	@Column(name = COLUMN_CITY_NAME, notNull = true)
	public String cityName;
	
	/**
     * "最后编辑时间"
     */
	@Column(name = COLUMN_LAST_MODIFY_DT, notNull = true)
	@DefaultOrderBy(sortType="DESC")
	public long lastModifyDT;
	
	/**
	 * 向数据库存储历史
	 * @param dbUtils
	 */
	public static void addOrUpdate(DbUtils dbUtils,String saveCityName) {
		// Null or empty names are ignored. Example with A, B, C saved at t1<t2<t3: saving B
		// updates its time and returns; saving D matches no row, count 3 meets the limit, A is
		// deleted as the oldest and D inserted, keeping three rows. An empty table goes straight
		// to the insert.
		if(!TextUtils.isEmpty(saveCityName)){
			int count = dbUtils.count(BusCityHistory.class);
			if(count>0){
				ContentValues contentValues = new ContentValues();
				contentValues.put(BusCityHistory.COLUMN_LAST_MODIFY_DT,System.currentTimeMillis());
				int updateResult = dbUtils.update(BusCityHistory.class, 
						COLUMN_CITY_NAME+"=?", 
						new String[]{saveCityName}, contentValues);
				if(updateResult>0){ //已经存储，更新最后编辑时间成功，不需要在插入数据库中
					return;
				}else if(count>=SIZE_LIMIT){ //达到插入数据的条数限制，需要删除一条数据再插入
					BusCityHistory item = dbUtils.findFirst(BusCityHistory.class, null, 
							null, null, null, COLUMN_LAST_MODIFY_DT+" ASC");
					dbUtils.delete(item);
				}
			}
			BusCityHistory item = new BusCityHistory();
			item.cityName = saveCityName;
			item.lastModifyDT = System.currentTimeMillis();
			dbUtils.save(item);
		}
	}
}
