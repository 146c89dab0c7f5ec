/*
 * Runtime-retained field annotation that reflection can read. Its sortType element defaults to
 * DESC, and the ASC and DESC constants supply its two expected values.
 */
package com.fenmebex.library.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DefaultOrderBy {
	public static final String ASC = "ASC";
	public static final String DESC = "DESC";

	/***
	 * 排序方式 ASC指定的字段正向排序，
	 * DESC指定的字段反向排序
	 * 
	 * @return
	 */
	public String sortType() default DESC;
}
