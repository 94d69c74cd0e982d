package com.zalbera.service.ioc.annotation;

import com.zalbera.service.ioc.core.ResourceType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The resource loaded into the annotated field, with its kind. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ResourceInject {
    ResourceType type();

    int value();
}
