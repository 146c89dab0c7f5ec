/*
 * Runtime-visible field annotation read by Tables for the column name and by SQLBuilder for the
 * NOT NULL constraint with its default.
 */
package com.fenmebex.library.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库列：name为列名，notNull为true时建表加NOT NULL约束
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String name();

	boolean notNull() default false;
}
