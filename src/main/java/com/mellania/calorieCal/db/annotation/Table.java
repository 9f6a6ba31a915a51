package com.mellania.calorieCal.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the table an entity class is stored in. primaryKey names the key column; when it is empty
 * the field marked {@link Column#isPrimary()} is the key. ignoredColumns names inherited fields
 * that are no columns of this table (e.g. a library activity's met on a daily activity record).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();

    String primaryKey() default "";

    String[] ignoredColumns() default {};
}
