/*
 * Keeps one object per class name in a static map, building it on first request through
 * ProtoFactory. A second map holds proxies that DefaultProxyFactory builds around new instances.
 * Each lookup and insert runs in a block synchronized on its map, so concurrent first calls create
 * one object per name. releaseCache empties both maps, so later calls build new objects.
 */
package com.zalbera.service.base;

import java.lang.reflect.InvocationHandler;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SingletonFactory {

	/**
	 * Keyed by Class.getName(), so both getInstance overloads share entries: once a class is
	 * cached, the constructor arguments of later calls are ignored.
	 */
	private static  Map<String, Object> instanceCache = Collections.synchronizedMap(new HashMap<String, Object>());

	/**
	 * Kept apart from instanceCache, so one class can have both a plain cached instance and a
	 * cached proxy.
	 */
	private static Map<String, Object> proxyCache = Collections
			.synchronizedMap(new HashMap<String, Object>());

    /**
     * 实例化实例
     * @param c 类对象
     * @param <T> 类型
     * @return T
     */
	@SuppressWarnings("unchecked")
	public static <T> T getInstance(Class<T> c) {
		// Locks the class object only to recreate a null map; the map itself is then locked for
		// the check-then-create step.
		synchronized (SingletonFactory.class) {
			if (instanceCache == null) {
				instanceCache = Collections
						.synchronizedMap(new HashMap<String, Object>());
			}
		}
        Object instance;
		synchronized (instanceCache) {
			instance = instanceCache.get(c.getName());
			if (instance == null) {
				instance = ProtoFactory.createInstance(c);
				instanceCache.put(c.getName(), instance);
			}
		}
		return (T) instance;
	}

    /**
     * 使用指定构造函数实例化实例
     * @param c 类对象
     * @param parameterTypes 参数类型
     * @param params 参数
     * @param <T> 类型
     * @return T
     */
	@SuppressWarnings("unchecked")
	public static <T> T getInstance(Class<T> c, Class<?>[] parameterTypes,
			Object[] params) {
		synchronized (SingletonFactory.class) {
			if (instanceCache == null) {
				instanceCache = Collections
						.synchronizedMap(new HashMap<String, Object>());
			}
		}
        Object instance;
		synchronized (instanceCache) {
			instance = instanceCache.get(c.getName());
			if (instance == null) {
				instance = ProtoFactory
						.createInstance(c, parameterTypes, params);
				instanceCache.put(c.getName(), instance);
			}
		}
		return (T) instance;
	}

    /**
     * 获取代理实例
     * @param c 类
     * @param invocationHandler InvocationHandler
     * @param <T> 泛型
     * @return 代理实例
     */
	@SuppressWarnings("unchecked")
	public static <T> T getProxyInstance(Class<T> c, InvocationHandler invocationHandler) {
		synchronized (SingletonFactory.class) {
			if (proxyCache == null) {
				proxyCache = Collections
						.synchronizedMap(new HashMap<String, Object>());
			}
		}
        Object instance;
		synchronized (proxyCache) {
			instance = proxyCache.get(c.getName());
			if (instance == null) {
				// The proxy wraps a fresh instance, not the one held in instanceCache; once a
				// proxy is cached for a name, the handler passed in later calls is ignored.
				Object originInstance = ProtoFactory.createInstance(c);
				instance = DefaultProxyFactory.createProxy(originInstance,
						invocationHandler);
				proxyCache.put(c.getName(), instance);
			}
		}
		return  (T) instance;
	}

	/**
	 * 释放缓存
	 */
	public static void releaseCache() {
		if (proxyCache != null) {
			proxyCache.clear();
		}
		if (instanceCache != null) {
			instanceCache.clear();
		}
	}
}
