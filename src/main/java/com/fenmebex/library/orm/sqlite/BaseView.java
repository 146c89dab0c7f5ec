/*
 * Inherits everything from BaseTable and differs only in that isTable() reports false.
 */
package com.fenmebex.library.orm.sqlite;

public class BaseView extends BaseTable {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean isTable() {
		return false;
	}

}
