/*
 * Base SQLiteOpenHelper that builds its schema from the table classes registered in the static
 * Tables registry. Subclasses register their classes in onTableClassLoad, which the constructor
 * calls. On first creation onCreate issues one CREATE TABLE per registered class that is a real
 * table.
 */
package com.fenmebex.library.orm.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenmebex.library.orm.annotation.TableView;
import com.fenmebex.library.orm.sqlite.cache.Tables;

/**
 * 子类在onTableClassLoad中用addTableClass登记表类，首次建库时为每个表建表
 */
public abstract class BaseDBHelper extends SQLiteOpenHelper {
	protected static final Object mLocker = new Object();

	public BaseDBHelper(Context context, String name, int version) {
		super(context, name, null, version);
		// This runs before the subclass constructor body and field initialisers, so
		// onTableClassLoad must not rely on subclass fields.
		onTableClassLoad();
	}

	/**
	 * 登记本数据库的表类
	 */
	protected abstract void onTableClassLoad();

	protected void addTableClass(Class<? extends BaseTable> tableClass) {
		Tables.addTableClass(tableClass);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<? extends BaseTable> tableClass : Tables.getTableClasses()) {
			// Classes annotated as views are skipped here.
			if (tableClass.getAnnotation(TableView.class) != null) {
				continue;
			}
			try {
				// The class is instantiated to ask isTable, so each registered class needs an
				// accessible no-argument constructor; any failure aborts creation with a
				// RuntimeException.
				if (!tableClass.newInstance().isTable()) {
					continue;
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// The Tables registry is static, so classes registered by any helper in the process
			// are created here.
			db.execSQL(SQLBuilder.buildTableCreateSQL(tableClass).getSql());
		}
	}

	/**
	 * 基类不做变更，由子类按旧版本号处理
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
