package com.zalbera.service.db.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Query properties of a field: with fuzzy, a condition on it becomes LIKE %value%. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DbFieldProperty {
    boolean fuzzy() default false;
}
