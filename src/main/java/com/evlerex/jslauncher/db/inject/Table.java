/*
 * Memberless marker annotation: the only information it gives a reader is whether a class carries
 * it.
 */
package com.evlerex.jslauncher.db.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})//表示 注解类型 Table可以用在类身上
@Retention(RetentionPolicy.RUNTIME)//表示注解器的生命周期,RUNTIME生命周期最长。运行时
public @interface Table {
}
