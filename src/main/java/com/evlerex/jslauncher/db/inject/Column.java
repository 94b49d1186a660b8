/*
 * Field annotation kept at runtime for reflection, carrying primaryKey and autoIncrement flags
 * that are both false unless set.
 */
package com.evlerex.jslauncher.db.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    boolean primaryKey() default false;
    boolean autoIncrement() default false;
}
