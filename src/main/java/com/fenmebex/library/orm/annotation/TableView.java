/*
 * Class-level runtime annotation whose one name element has no default, so every use must supply
 * it.
 */
package com.fenmebex.library.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TableView {
	String name();
}
