/*
 * Static registry shared by every database helper: the list of registered table classes, and a
 * per-class cache of the fields that form columns. SQLBuilder, BaseDBHelper and DbUtils all read
 * table names, column fields and column names from here, so the schema and the mapping always
 * agree.
 */
package com.fenmebex.library.orm.sqlite.cache;

import com.fenmebex.library.orm.annotation.Column;
import com.fenmebex.library.orm.annotation.Table;
import com.fenmebex.library.orm.annotation.TableView;
import com.fenmebex.library.orm.annotation.Transient;
import com.fenmebex.library.orm.sqlite.BaseTable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已登记的表类，以及每个表类的列字段缓存
 */
public class Tables {
	/**
	 * Guarded by the class lock through the synchronized methods; insertion order is the order in
	 * which tables are created.
	 */
	private static final List<Class<? extends BaseTable>> sTableClasses = new ArrayList<Class<? extends BaseTable>>();
	/**
	 * Filled on first lookup of each class and never cleared.
	 */
	private static final Map<Class<?>, List<Field>> sColumnFields = new HashMap<Class<?>, List<Field>>();

	public static synchronized void addTableClass(Class<? extends BaseTable> tableClass) {
		// Registering the same class twice has no effect.
		if (!sTableClasses.contains(tableClass)) {
			sTableClasses.add(tableClass);
		}
	}

	public static synchronized List<Class<? extends BaseTable>> getTableClasses() {
		// Returns a copy, so callers can iterate while other threads register more classes.
		return new ArrayList<Class<? extends BaseTable>>(sTableClasses);
	}

	/**
	 * 表名取自@Table或@TableView，都没有时用类名
	 */
	public static String getTableName(Class<?> tableClass) {
		// @Table is checked before @TableView, so a class carrying both uses the @Table name.
		Table table = tableClass.getAnnotation(Table.class);
		if (table != null) {
			return table.name();
		}
		TableView view = tableClass.getAnnotation(TableView.class);
		if (view != null) {
			return view.name();
		}
		return tableClass.getSimpleName();
	}

	/**
	 * 持久化的字段：基类的_id在前，不含static、final和@Transient字段
	 */
	public static synchronized List<Field> getColumnFields(Class<?> tableClass) {
		List<Field> fields = sColumnFields.get(tableClass);
		if (fields == null) {
			fields = new ArrayList<Field>();
			List<Class<?>> hierarchy = new ArrayList<Class<?>>();
			// Classes are inserted at index 0, so the list runs from the topmost superclass down
			// and BaseTable's id becomes the first column.
			for (Class<?> c = tableClass; c != null && c != Object.class; c = c.getSuperclass()) {
				hierarchy.add(0, c);
			}
			for (Class<?> c : hierarchy) {
				for (Field field : c.getDeclaredFields()) {
					int mod = field.getModifiers();
					// This filter drops static fields such as COLUMN_ID and serialVersionUID,
					// compiler-added synthetic fields, and any field marked @Transient.
					if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.isSynthetic()
							|| field.getAnnotation(Transient.class) != null) {
						continue;
					}
					// Private fields become readable and writable through reflection in DbUtils.
					field.setAccessible(true);
					fields.add(field);
				}
			}
			// The cached list itself is returned to every caller, so callers must not change it.
			sColumnFields.put(tableClass, fields);
		}
		return fields;
	}

	public static String getColumnName(Field field) {
		Column column = field.getAnnotation(Column.class);
		// Without @Column the Java field name is used as is.
		return column != null ? column.name() : field.getName();
	}
}
