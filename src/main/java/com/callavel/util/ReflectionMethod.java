/*
 * Holds a class name and a method name, splitting a dotted full name at its last dot.
 */
package com.callavel.util;

import com.callavel.model.exception.ModelException;

import org.apache.log4j.Logger;

public class ReflectionMethod {
	private static Logger logger = Logger.getLogger(ReflectionMethod.class);
	
	private String className;
	private String methodName;

	public ReflectionMethod(String fullMethodName) {
		// 不能为空。
		Utils.checkNotEmptyString("ReflectionMethod fullMethodName", fullMethodName, logger);

		// 非法的Java方法名。
		int index = fullMethodName.lastIndexOf(".");
		// Rejects names with no dot or ending in a dot; for example "a.b.C.run" splits into class
		// "a.b.C" and method "run", while "run" and "a.b." fail.
		if (index < 0 || index >= (fullMethodName.length() - 1)) {
			ModelException e = new ModelException(String.format("%s[%s]无效!", "ReflectionMethod fullMethodName", fullMethodName));
			logger.error("检查ReflectionMethod fullMethodName时报错！", e);
			throw e;
		}

		this.className = fullMethodName.substring(0, index);
		this.methodName = fullMethodName.substring(index + 1);
	}
	
	/**
	 * Takes both parts as given, without the checks of the other constructor.
	 */
	public ReflectionMethod(String className, String methodName) {
		this.className = className;
		this.methodName = methodName;

	}

	public String getMethodName() {
		return methodName;
	}

	public String getClassName() {
		return className;
	}
}
