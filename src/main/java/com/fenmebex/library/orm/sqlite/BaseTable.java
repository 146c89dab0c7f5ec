/*
 * Root of every persisted object, supplying the _id key that the ORM and CursorAdapter rely on.
 */
package com.fenmebex.library.orm.sqlite;

import com.fenmebex.library.orm.annotation.Column;
import com.fenmebex.library.orm.annotation.ID;

import java.io.Serializable;

/**
 * 所有表对象的基类，带自增主键_id（CursorAdapter需要此列）
 */
public class BaseTable implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String COLUMN_ID = "_id";

	/**
	 * A value of 0 means the object has not been saved yet; DbUtils.save leaves it out of the
	 * insert and then stores the new row id here.
	 */
	@ID
	@Column(name = COLUMN_ID)
	public long id;

	/**
	 * 是否为真实的表（视图返回false）
	 */
	public boolean isTable() {
		// BaseDBHelper.onCreate only creates a table when this returns true; a subclass returns
		// false to be skipped.
		return true;
	}
}
