/*
 * Creates objects by reflection, through either the no-argument constructor or the public
 * constructor matching the given parameter types, and turns any reflection failure into a
 * ServiceException with the default code and the message "create instance failed.".
 */
package com.zalbera.service.base;

import com.zalbera.service.exception.ServiceException;
import com.zalbera.service.exception.ServiceExceptionCode;

/**
 * 生成实例的工厂类
 */
public class ProtoFactory {

    /**
     * 创建实例
     * @param c 类对象
     * @param <T>类型
     * @return T
     */
	public static <T> T createInstance(Class<T> c) {
		try {
			// Class.newInstance needs an accessible no-argument constructor; an exception thrown
			// by that constructor itself is not one of the two caught here, so it reaches the
			// caller unwrapped.
			return c.newInstance();
		} catch (java.lang.InstantiationException e) {
			throw new ServiceException(
					ServiceExceptionCode.defaultExceptionCode.getCodeValue(),
					"create instance failed.", e);
		} catch (IllegalAccessException e) {
			throw new ServiceException(
					ServiceExceptionCode.defaultExceptionCode.getCodeValue(),
					"create instance failed.", e);
		}
	}

    /**
     * 创建实例
     * @param c 类对象
     * @param parameterTypes 构造函数参数类型集合
     * @param params 构造函数参数
     * @param <T> 类型
     * @return T
     */
	public static <T> T createInstance(Class<T> c, Class<?>[] parameterTypes,
			Object[] params) {
		try {
			// getConstructor finds only public constructors whose parameter types match exactly;
			// the catch-all below also wraps NoSuchMethodException and InvocationTargetException.
			return c.getConstructor(parameterTypes).newInstance(params);
		} catch (java.lang.InstantiationException e) {
			throw new ServiceException(
					ServiceExceptionCode.defaultExceptionCode.getCodeValue(),
					"create instance failed.", e);
		} catch (Exception e) {
			throw new ServiceException(
					ServiceExceptionCode.defaultExceptionCode.getCodeValue(),
					"create instance failed.", e);
		}
	}
}
