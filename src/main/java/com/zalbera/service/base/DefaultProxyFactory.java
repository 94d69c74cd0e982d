package com.zalbera.service.base;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Wraps an object in a JDK dynamic proxy over all the interfaces of its class and superclasses,
 * so every interface call goes to the given handler.
 */
public class DefaultProxyFactory {

    @SuppressWarnings("unchecked")
    public static <T> T createProxy(T target, InvocationHandler handler) {
        Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                interfaces.add(i);
            }
        }
        return (T) Proxy.newProxyInstance(target.getClass().getClassLoader(),
                interfaces.toArray(new Class<?>[interfaces.size()]), handler);
    }
}
