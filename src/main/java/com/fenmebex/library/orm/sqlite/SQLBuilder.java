/*
 * Turns a registered table class into its CREATE TABLE statement from the same field list and
 * names that Tables gives DbUtils. Each field's Java type picks an INTEGER or TEXT column; @ID,
 * @Column and @Foreign add the key, NOT NULL default and reference clauses.
 */
package com.fenmebex.library.orm.sqlite;

import com.fenmebex.library.orm.annotation.Column;
import com.fenmebex.library.orm.annotation.Foreign;
import com.fenmebex.library.orm.annotation.ID;
import com.fenmebex.library.orm.sqlite.cache.Tables;

import java.lang.reflect.Field;

/**
 * 由表类的字段生成SQL
 */
public class SQLBuilder {

	public static class SqlInfo {
		private final String sql;

		public SqlInfo(String sql) {
			this.sql = sql;
		}

		public String getSql() {
			return sql;
		}
	}

	/**
	 * CREATE TABLE IF NOT EXISTS，已存在的表不受影响
	 */
	public static SqlInfo buildTableCreateSQL(Class<? extends BaseTable> tableClass) {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sb.append(Tables.getTableName(tableClass)).append(" (");
		boolean first = true;
		for (Field field : Tables.getColumnFields(tableClass)) {
			if (!first) {
				sb.append(", ");
			}
			first = false;
			// Example: @Table(name="user") with a notNull String field name yields "CREATE TABLE
			// IF NOT EXISTS user (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL
			// DEFAULT '')".
			sb.append(Tables.getColumnName(field)).append(' ').append(getColumnType(field.getType()));
			if (field.getAnnotation(ID.class) != null) {
				// The key column gets no NOT NULL or REFERENCES clause, since continue skips them.
				sb.append(" PRIMARY KEY AUTOINCREMENT");
				continue;
			}
			// notNull列在没有给值时取默认值（空串或0），不会存入NULL
			Column column = field.getAnnotation(Column.class);
			if (column != null && column.notNull()) {
				// The default value follows the column type: '' for TEXT and 0 for INTEGER.
				sb.append("TEXT".equals(getColumnType(field.getType())) ? " NOT NULL DEFAULT ''" : " NOT NULL DEFAULT 0");
			}
			Foreign foreign = field.getAnnotation(Foreign.class);
			if (foreign != null) {
				// A foreign key always points at the _id column of the referenced table class.
				sb.append(" REFERENCES ").append(Tables.getTableName(foreign.tableClass()))
						.append('(').append(BaseTable.COLUMN_ID).append(')');
			}
		}
		sb.append(")");
		return new SqlInfo(sb.toString());
	}

	/**
	 * 整数和布尔存INTEGER，其余存TEXT
	 */
	static String getColumnType(Class<?> type) {
		// Only these six types map to INTEGER; double, float and every other type become TEXT.
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		return "TEXT";
	}
}
