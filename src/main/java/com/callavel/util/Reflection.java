/*
 * Static helpers that read public fields, call public methods and constructors, test types and
 * read array elements through Java reflection, with the class taken either from an object or from
 * a fully qualified name loaded through Class.forName.
 */
package com.callavel.util;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Reflection {
	public static Object getProperty(Object target, String property) throws Exception {
		Field field = target.getClass().getField(property);
		return field.get(target);
	}

	/**
	 * Reads a static field; for static fields, Field.get ignores the object passed to it.
	 */
	public static Object getStaticProperty(String clazz, String property) throws Exception {
		Class theClass = Class.forName(clazz);
		Field field = theClass.getField(property);
		return field.get(theClass);
	}

	/**
	 * Parameter types come from each argument's runtime class, so getMethod needs an exact
	 * signature match: an Integer argument finds no method declared with int or Object, and a null
	 * argument throws NullPointerException.
	 */
	public static Object invokeMethod(Object target, String method, Object[] params) throws Exception {
		Class theClass = target.getClass();
		Class[] paramTypes = new Class[params.length];
		for (int i = 0; i < params.length; i++) {
			paramTypes[i] = params[i].getClass();
		}

		Method theMethod = theClass.getMethod(method, paramTypes);
		return theMethod.invoke(target, params);
	}

	public static Object invokeStaticMethod(String clazz, String method, Object[] params) throws Exception {
		Class theClass = Class.forName(clazz);
		Class[] paramTypes = new Class[params.length];
		for (int i = 0; i < params.length; i++) {
			paramTypes[i] = params[i].getClass();
		}

		Method theMethod = theClass.getMethod(method, paramTypes);
		return theMethod.invoke(null, params);
	}

	public static Object newInstance(String clazz, Object[] params) throws Exception {
		Class theClass = Class.forName(clazz);
		Class[] paramTypes = new Class[params.length];
		for (int i = 0; i < params.length; i++) {
			paramTypes[i] = params[i].getClass();
		}

		Constructor con = theClass.getConstructor(paramTypes);
		return con.newInstance(params);
	}

	public static boolean isInstance(Object obj, Class<?> clazz) {
		return clazz.isInstance(obj);
	}

	public static Object getByArray(Object arr, int i) {
		return Array.get(arr, i);
	}
}
