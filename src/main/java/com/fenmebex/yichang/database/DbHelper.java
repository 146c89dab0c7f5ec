/*
 * Opens the app's SQLite file at schema version 4 through one shared helper, registers five table
 * classes, and migrates older schemas. getDBHelper returns the same instance to every caller,
 * creating it under the inherited lock on first use. onUpgrade lets the base class upgrade first,
 * then changes columns and creates tables according to the old version number.
 */
package com.fenmebex.yichang.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.fenmebex.library.orm.annotation.TableView;
import com.fenmebex.library.orm.sqlite.BaseDBHelper;
import com.fenmebex.library.orm.sqlite.BaseTable;
import com.fenmebex.library.orm.sqlite.SQLBuilder;
import com.fenmebex.library.orm.sqlite.cache.Tables;
import com.fenmebex.yichang.database.tables.BusCityHistory;
import com.fenmebex.yichang.database.tables.BusDepartureCity;
import com.fenmebex.yichang.database.tables.BusDepartureStation;
import com.fenmebex.yichang.database.tables.BusDestinationCity;
import com.fenmebex.yichang.database.tables.BusSearchHistory;

import java.util.List;

public class DbHelper extends BaseDBHelper {

	/**
	 * 数据库名称
	 */
	private static final String DATABASE_NAME = "chebada.db";
	/**
	 * 版本号
	 */
	private static final int DATABASE_VERSION = 4;
	/**
	 * Built on the first getDBHelper call; the Context passed then is the one the helper keeps,
	 * and later callers' Contexts are ignored.
	 */
	private static DbHelper mSingleton; //单例实例
	public static DbHelper getDBHelper(Context context) {
		synchronized (mLocker) {
			if (mSingleton == null) {
				mSingleton = new DbHelper(context);
			}
			return mSingleton;
		}
	}
	public DbHelper(Context context) {
		super(context, DATABASE_NAME, DATABASE_VERSION);
	}
	
	@Override
	protected void onTableClassLoad() {
		this.addTableClass(BusCityHistory.class);
		this.addTableClass(BusDepartureCity.class);
		this.addTableClass(BusDestinationCity.class);
		this.addTableClass(BusSearchHistory.class);
		this.addTableClass(BusDepartureStation.class);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The base upgrade runs before the version-specific steps below, so its schema changes are
		// already in place when they run.
		super.onUpgrade(db, oldVersion, newVersion);
		
		// From version 2, searchName is added to both city tables and an INT sort column to the
		// departure-city table, then the same table creation as the version 3 branch runs. Other
		// old versions get only the base upgrade.
		if(oldVersion==2){
			String sql_upgrade2 = "alter table "+BusDepartureCity.TABLE_NAME 
					+" add "+BusDepartureCity.COLUMN_SEARCHNAME+" TEXT";
			String sql_upgrade3 = "alter table "+BusDestinationCity.TABLE_NAME 
					+" add "+BusDestinationCity.COLUMN_SEARCHNAME+" TEXT";
			
			String sql_upgrade4 = "alter table "+BusDepartureCity.TABLE_NAME+" add "
					+BusDepartureCity.COLUMN_SORT+" INT";
			
			//修改表结构
			db.execSQL(sql_upgrade2);
			db.execSQL(sql_upgrade3);
			db.execSQL(sql_upgrade4);
			//创建新表
			List<Class<? extends BaseTable>> tablesList = Tables.getTableClasses();
			for (Class<? extends BaseTable> tablesModel : tablesList) {
				// Classes carrying @TableView are skipped; the rest are built through their no-arg
				// constructor so isTable() decides whether a CREATE statement runs.
				TableView annotation = tablesModel.getAnnotation(TableView.class);
		    	if(annotation == null){ // 必须是表对象
					boolean isTable = false;
					try {
						Object obj = tablesModel.newInstance();
						isTable = ((BaseTable)obj).isTable();
					} catch (InstantiationException e) {
						// Reflection failures are rethrown as SQLiteException with only the
						// message, aborting the upgrade.
						throw new SQLiteException(e.getMessage());
					} catch (IllegalAccessException e) {
						throw new SQLiteException(e.getMessage());
					}
					if(isTable){
						db.execSQL(SQLBuilder.buildTableCreateSQL(tablesModel).getSql());
					}
		    	}
			}
		}else if(oldVersion==3){
			//创建新表
			List<Class<? extends BaseTable>> tablesList = Tables.getTableClasses();
			for (Class<? extends BaseTable> tablesModel : tablesList) {
				TableView annotation = tablesModel.getAnnotation(TableView.class);
		    	if(annotation == null){ // 必须是表对象
					boolean isTable = false;
					try {
						Object obj = tablesModel.newInstance();
						isTable = ((BaseTable)obj).isTable();
					} catch (InstantiationException e) {
						throw new SQLiteException(e.getMessage());
					} catch (IllegalAccessException e) {
						throw new SQLiteException(e.getMessage());
					}
					if(isTable){
						db.execSQL(SQLBuilder.buildTableCreateSQL(tablesModel).getSql());
					}
		    	}
			}
		}
	}
}
