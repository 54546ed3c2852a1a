/*
 * Finds declared methods and fields by walking from the object's runtime class up its
 * superclasses. It then makes them accessible to invoke, read or write. A lookup with no match
 * returns null. Invoke and get print their exceptions and return null.
 */
package com.belvatro.framework.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射相关
 * 
 */
public class ReflectionUtils {

	/**
	 * 获取声明的方法
	 */
	public static Method getDeclaredMethod(Object object, String methodName,
			Class<?>... parameterTypes) {
		Method method = null;
		// The walk stops before Object, so Object's own members are never found. The first match
		// wins, so a subclass member hides a superclass one with the same signature.
		for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz
				.getSuperclass()) {
			try {
				method = clazz.getDeclaredMethod(methodName, parameterTypes);
				return method;
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * 执行声明的方法
	 */
	public static Object invokeDeclaredMethod(Object object,
			String methodName, Class<?>[] parameterTypes, Object[] parameters) {

		Method method = getDeclaredMethod(object, methodName, parameterTypes);
		if (method != null) {
			try {
				method.setAccessible(true);
				// An exception thrown by the target arrives wrapped in InvocationTargetException
				// and is printed. Null then comes back, the same as from a void or null-returning
				// method.
				return method.invoke(object, parameters);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取声明的字段
	 */
	public static Field getDeclaredField(Object object, String fieldName) {
		Field field = null;
		for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz
				.getSuperclass()) {
			try {
				field = clazz.getDeclaredField(fieldName);
				return field;
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * 设置声明字段的值
	 */
	public static void setFieldValue(Object object, String fieldName,
			Object value) {
		Field field = getDeclaredField(object, fieldName);
		field.setAccessible(true);
		try {
			// A value of the wrong type throws IllegalArgumentException, which is printed and
			// ignored.
			field.set(object, value);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取声明字段的值
	 */
	public static Object getFieldValue(Object object, String fieldName) {
		Field field = getDeclaredField(object, fieldName);
		field.setAccessible(true);
		Object o = null;
		try {
			o = field.get(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

}
