/*
 * Static helpers that test for null or empty strings and turn failed checks into ModelException.
 * check is the base: the other checks reach it directly or through checkNotNull, each passing a
 * name plus a fixed suffix. The exception is the three-argument checkNotEmptyString, which goes
 * through error so the failure is logged before it is thrown.
 */
package com.callavel.util;

import com.callavel.model.exception.ModelException;

import org.apache.log4j.Logger;

/**
 * 校验和判空工具，校验不通过时抛出ModelException。
 */
public final class Utils {
	private Utils() {
	}

	/**
	 * 条件不成立时抛出异常，异常信息由messages依次拼接而成，例如check(false, "非法的状态：", 1)给出"非法的状态：1"。
	 * @param condition
	 * @param messages
	 */
	public static void check(boolean condition, Object... messages) {
		// The parts are only concatenated on failure, so the success path builds no string. Each
		// part goes through StringBuilder.append, so a null part prints as null.
		if (!condition) {
			StringBuilder message = new StringBuilder();
			for (Object part : messages)
				message.append(part);
			throw new ModelException(message.toString());
		}
	}

	public static void checkNotNull(String name, Object value) {
		check(isNotNull(value), name, "不能为空！");
	}

	/**
	 * @param names 参数名称，用于异常信息
	 * @param values 每一个都不能为空
	 */
	public static void checkAllNotNull(String names, Object... values) {
		// The loop stops at the first null value, and the message shows the same names text
		// whichever value failed. An empty values array passes.
		for (Object value : values)
			checkNotNull(names, value);
	}

	public static void checkNotEmptyString(String name, String value) {
		check(isNotEmptyString(value), name, "不能为空！");
	}

	/**
	 * 与两个参数的形式相同，只是先把错误写入logger。
	 */
	public static void checkNotEmptyString(String name, String value, Logger logger) {
		if (isEmptyString(value))
			error(name + "不能为空！", logger);
	}

	/**
	 * value不存在(为null)时抛出异常。
	 */
	public static void checkNotExist(String name, Object value) {
		check(isNotNull(value), name, "不存在！");
	}

	public static boolean isNull(Object value) {
		return value == null;
	}

	public static boolean isNotNull(Object value) {
		return value != null;
	}

	/**
	 * null和""都是空串，只含空格的串不是。
	 */
	public static boolean isEmptyString(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isNotEmptyString(String value) {
		return !isEmptyString(value);
	}

	/**
	 * 记录错误并抛出ModelException。
	 */
	public static void error(String message, Logger logger) {
		// The exception is built before logging so the log entry carries its stack trace, and that
		// same instance is thrown. A null logger throws NullPointerException instead.
		ModelException e = new ModelException(message);
		logger.error(message, e);
		throw e;
	}
}
