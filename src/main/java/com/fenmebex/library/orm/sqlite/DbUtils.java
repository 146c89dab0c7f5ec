/*
 * Reflection-based data access over a BaseDBHelper's writable database. Table names and column
 * fields come from Tables. toContentValues maps an object to an insert, and fromCursor rebuilds
 * objects row by row from a query. The find variants all funnel through findToCursor, which adds
 * the default ordering, and then close the cursor themselves.
 */
package com.fenmebex.library.orm.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fenmebex.library.orm.annotation.DefaultOrderBy;
import com.fenmebex.library.orm.annotation.ID;
import com.fenmebex.library.orm.sqlite.cache.Tables;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 表对象的增删改查。值都作为参数传给SQLite，orderBy为空时用@DefaultOrderBy标注的列排序。
 * 保存时为null的字段不写入，由列的默认值补上。
 */
public class DbUtils {
	private final BaseDBHelper mDbHelper;

	private DbUtils(BaseDBHelper dbHelper) {
		mDbHelper = dbHelper;
	}

	public static DbUtils create(BaseDBHelper dbHelper) {
		return new DbUtils(dbHelper);
	}

	private SQLiteDatabase getDb() {
		// SQLiteOpenHelper keeps one open database, so repeated calls within saveAll work on the
		// same connection and transaction.
		return mDbHelper.getWritableDatabase();
	}

	/**
	 * 插入一条记录，成功后把新的_id写回对象
	 */
	public void save(BaseTable item) {
		// insertOrThrow throws on failure, so item.id is only written after a successful insert.
		long rowId = getDb().insertOrThrow(Tables.getTableName(item.getClass()), null, toContentValues(item));
		item.id = rowId;
	}

	public void saveAll(List<? extends BaseTable> items) {
		SQLiteDatabase db = getDb();
		// All inserts commit together; an exception from any save skips setTransactionSuccessful,
		// and endTransaction rolls every row back.
		db.beginTransaction();
		try {
			for (BaseTable item : items) {
				save(item);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 按_id删除
	 */
	public int delete(BaseTable item) {
		// An object never saved still has id 0, a value AUTOINCREMENT does not assign, so it
		// deletes no row.
		return getDb().delete(Tables.getTableName(item.getClass()), BaseTable.COLUMN_ID + "=?",
				new String[]{String.valueOf(item.id)});
	}

	public int delete(Class<? extends BaseTable> tableClass, String whereClause, String[] whereArgs) {
		return getDb().delete(Tables.getTableName(tableClass), whereClause, whereArgs);
	}

	public int deleteAll(Class<? extends BaseTable> tableClass) {
		// A null where clause deletes every row, and the return value is the number removed.
		return getDb().delete(Tables.getTableName(tableClass), null, null);
	}

	/**
	 * @return 更新的行数
	 */
	public int update(Class<? extends BaseTable> tableClass, String whereClause, String[] whereArgs, ContentValues values) {
		return getDb().update(Tables.getTableName(tableClass), values, whereClause, whereArgs);
	}

	public int count(Class<? extends BaseTable> tableClass) {
		// queryNumEntries returns a long; it is narrowed to int here.
		return (int) DatabaseUtils.queryNumEntries(getDb(), Tables.getTableName(tableClass));
	}

	/**
	 * 返回的游标由调用方关闭
	 */
	public Cursor findToCursor(Class<? extends BaseTable> tableClass, String selection, String[] selectionArgs,
							   String groupBy, String having, String orderBy) {
		if (orderBy == null || orderBy.length() == 0) {
			// With no @DefaultOrderBy field this stays null and the query has no ORDER BY.
			orderBy = getDefaultOrderBy(tableClass);
		}
		// A null column list selects every column, so fromCursor can find all mapped fields by
		// name.
		return getDb().query(Tables.getTableName(tableClass), null, selection, selectionArgs, groupBy, having, orderBy);
	}

	public <T extends BaseTable> List<T> find(Class<T> tableClass, String selection, String[] selectionArgs,
											  String groupBy, String having, String orderBy) {
		List<T> items = new ArrayList<T>();
		Cursor cursor = findToCursor(tableClass, selection, selectionArgs, groupBy, having, orderBy);
		try {
			while (cursor.moveToNext()) {
				// Each row becomes a new instance; the cursor is closed even if mapping throws.
				items.add(fromCursor(tableClass, cursor));
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	public <T extends BaseTable> List<T> findAll(Class<T> tableClass) {
		return find(tableClass, null, null, null, null, null);
	}

	/**
	 * 没有记录时返回null
	 */
	public <T extends BaseTable> T findFirst(Class<T> tableClass, String selection, String[] selectionArgs,
											 String groupBy, String having, String orderBy) {
		// Every matching row is read and mapped before the first is returned.
		List<T> items = find(tableClass, selection, selectionArgs, groupBy, having, orderBy);
		return items.isEmpty() ? null : items.get(0);
	}

	private static String getDefaultOrderBy(Class<?> tableClass) {
		// The first annotated field in column order wins, and column order runs from BaseTable
		// down to the subclass; the clause is the column name, a space and sortType.
		for (Field field : Tables.getColumnFields(tableClass)) {
			DefaultOrderBy orderBy = field.getAnnotation(DefaultOrderBy.class);
			if (orderBy != null) {
				return Tables.getColumnName(field) + " " + orderBy.sortType();
			}
		}
		return null;
	}

	private static ContentValues toContentValues(BaseTable item) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : Tables.getColumnFields(item.getClass())) {
				// 新记录的_id由SQLite分配
				if (field.getAnnotation(ID.class) != null && item.id == 0) {
					continue;
				}
				String name = Tables.getColumnName(field);
				// Primitive fields come back boxed and are never null, so only reference-type
				// fields can be skipped below.
				Object value = field.get(item);
				if (value == null) {
					// 空值不写入，列取建表时的默认值
					continue;
				} else if (value instanceof Boolean) {
					// Booleans are stored as 1 or 0, matching the INTEGER type SQLBuilder gives
					// them.
					values.put(name, (Boolean) value ? 1 : 0);
				} else if (value instanceof Number) {
					// Every Number is reduced to its long value, so 2.7f is written as 2.
					values.put(name, ((Number) value).longValue());
				} else {
					// Any other object is stored as its toString text.
					values.put(name, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private static <T> T fromCursor(Class<T> tableClass, Cursor cursor) {
		try {
			T item = tableClass.newInstance();
			for (Field field : Tables.getColumnFields(tableClass)) {
				int index = cursor.getColumnIndex(Tables.getColumnName(field));
				// A column missing from the result (index -1) or holding NULL leaves the field at
				// its default value.
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Class<?> type = field.getType();
				if (type == String.class) {
					field.set(item, cursor.getString(index));
				} else if (type == int.class || type == Integer.class) {
					field.set(item, cursor.getInt(index));
				} else if (type == long.class || type == Long.class) {
					field.set(item, cursor.getLong(index));
				} else if (type == boolean.class || type == Boolean.class) {
					// Booleans are read back as true for any non-zero integer.
					field.set(item, cursor.getInt(index) != 0);
				}
			}
			return item;
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
