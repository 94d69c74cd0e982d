package com.zalbera.service.net.http.expand.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** On a reply class: whether its fields are checked (false skips the check). */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface NeedCheckData {
    boolean checkData() default true;
}
