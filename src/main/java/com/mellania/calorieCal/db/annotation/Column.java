package com.mellania.calorieCal.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Optional mapping of an entity field. Without it a field is stored in the column of its own name.
 * name gives another column name, isPrimary marks the key column, isSyncIgnore keeps the column out
 * of sync logs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name() default "";

    boolean isPrimary() default false;

    boolean isSyncIgnore() default false;
}
