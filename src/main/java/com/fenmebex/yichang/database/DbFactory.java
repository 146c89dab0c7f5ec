/*
 * Passes the shared DbHelper singleton to DbUtils.create on each call.
 */
package com.fenmebex.yichang.database;

import android.content.Context;

import com.fenmebex.library.orm.sqlite.DbUtils;

public class DbFactory {

	public static DbUtils getDbUtils(Context context){
		return DbUtils.create(DbHelper.getDBHelper(context));
	}
}
