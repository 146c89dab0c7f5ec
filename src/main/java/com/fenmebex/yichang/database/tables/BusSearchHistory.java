/*
 * Keeps the last three searched start/end city pairs, refreshing a pair's timestamp when it is
 * searched again and evicting the oldest once the cap is hit. Read methods return fresh objects
 * holding only the two city names, newest first, and deleteHistory removes one pair.
 */
package com.fenmebex.yichang.database.tables;

import android.content.ContentValues;

import com.fenmebex.library.orm.annotation.Column;
import com.fenmebex.library.orm.annotation.Table;
import com.fenmebex.library.orm.sqlite.BaseTable;
import com.fenmebex.library.orm.sqlite.DbUtils;

import java.util.ArrayList;
import java.util.List;

@Table(name = BusSearchHistory.TABLE_NAME)
public class BusSearchHistory extends BaseTable{

	public static final String TABLE_NAME = "bus_search_history";
	public static final String COLUMN_START_CITY = "start_city";
	public static final String COLUMN_END_CITY = "end_city";
	/**
	 * Set to the current time on every save or refresh; it orders eviction ascending and reads
	 * descending.
	 */
	public static final String COLUMN_LAST_MODIFY_DT = "last_modify_dt";
	
	//数据库数据条数限制
	private static final int DATA_SIZE_LIMIT = 3;
	
	/**
     * "开始"
     */
	@Column(name = COLUMN_START_CITY, notNull = true)
	public String startCity;
	
	/**
     * "结束"
     */
	@Column(name = COLUMN_END_CITY, notNull = true)
	public String endCity;
	
	/**
     * "最后编辑时间"
     */
	@Column(name = COLUMN_LAST_MODIFY_DT, notNull = true)
	public long lastModifyDT;
	
	/**
	 * 向数据库存储历史
	 * @param dbUtils
	 */
	public static void addOrUpdate(DbUtils dbUtils,BusSearchHistory saveSearchHistory) {
		// A null argument does nothing. Both cities must match, so A→B and B→A are separate
		// entries; with three pairs stored and a new one saved, the update hits 0 rows, count 3
		// meets the limit, the oldest pair is deleted and the new one inserted.
		if(saveSearchHistory!=null){
			int count = dbUtils.count(BusSearchHistory.class);
			if(count>0){
				ContentValues contentValues = new ContentValues();
				contentValues.put(COLUMN_LAST_MODIFY_DT,System.currentTimeMillis());
				int updateResult = dbUtils.update(BusSearchHistory.class, 
						COLUMN_START_CITY+"= ? and "+COLUMN_END_CITY+" = ?", 
						new String[]{saveSearchHistory.startCity,saveSearchHistory.endCity}, contentValues);
				if(updateResult>0){ //已经存储，更新最后编辑时间成功，不需要在插入数据库中
					return;
				}else if(count>=DATA_SIZE_LIMIT){ //达到插入数据的条数限制，需要删除一条数据再插入
					BusSearchHistory item = dbUtils.findFirst(BusSearchHistory.class, null, null, 
							null, null, COLUMN_LAST_MODIFY_DT+" ASC");
					dbUtils.delete(item);
				}
			}
			// A new row is built instead of saving the argument, so the caller's lastModifyDT is
			// replaced by the current time.
			BusSearchHistory item = new BusSearchHistory();
			item.startCity = saveSearchHistory.startCity;
			item.endCity = saveSearchHistory.endCity;
			item.lastModifyDT = System.currentTimeMillis();
			dbUtils.save(item);
		}
	}
	
	/**
	 * 删除单个查询历史记录
	 * @param dbUtils
	 * @param startCity
	 * @param endCity
	 */
	public static void deleteHistory(DbUtils dbUtils,String startCity,String endCity){
		// Removes every row whose start and end cities both match; nothing changes when none do.
		dbUtils.delete(BusSearchHistory.class, COLUMN_START_CITY+
				"= ? and "+COLUMN_END_CITY+" = ?",new String[]{startCity,endCity});
	}
	
	/**
	 * 获取最新的一条查询记录
	 * @param dbUtils
	 */
	public static BusSearchHistory getLastSearchHistory(DbUtils dbUtils) {
		// LIMIT 1 is appended to the order clause, so at most the newest row comes back; an empty
		// table gives null, and the copy carries only the two city names.
		List<BusSearchHistory> items = dbUtils.find(BusSearchHistory.class, null, null, 
					null, null, COLUMN_LAST_MODIFY_DT+" DESC LIMIT 1");
		BusSearchHistory busSearchHistory = null;
		if(items.size()>0){
			busSearchHistory = new BusSearchHistory();
			busSearchHistory.startCity = items.get(0).startCity;
			busSearchHistory.endCity = items.get(0).endCity;
		}
		return busSearchHistory;
	}
	
	/**
	 * 获取所有的查询记录
	 * @param dbUtils
	 * @return
	 */
	public static ArrayList<BusSearchHistory> getAllSearchHistory(DbUtils dbUtils) {
		// Returns an empty list, not null, when no history exists; each entry is a copy with
		// lastModifyDT left at zero.
		List<BusSearchHistory> items = dbUtils.find(BusSearchHistory.class, null, null, 
				null, null, COLUMN_LAST_MODIFY_DT+" DESC");
		ArrayList<BusSearchHistory> itemList = new ArrayList<BusSearchHistory>();
		if(items.size()>0){
			BusSearchHistory busSearchHistory;
			for (BusSearchHistory temp : items) {
				busSearchHistory = new BusSearchHistory();
				busSearchHistory.startCity = temp.startCity;
				busSearchHistory.endCity = temp.endCity;
				itemList.add(busSearchHistory);
			}
		}
		return itemList;
	}
}
