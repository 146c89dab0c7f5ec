/*
 * Runtime-retained field annotation whose one required element, tableClass, must name a BaseTable
 * subclass, since it has no default.
 */
package com.fenmebex.library.orm.annotation;

import com.fenmebex.library.orm.sqlite.BaseTable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 外键
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Foreign {
	Class<? extends BaseTable> tableClass();
}
