/*
 * Transaction status codes, with a lookup from code to name.
 */
package com.callavel.system.data;

import com.callavel.util.Utils;

import java.util.HashMap;

/**
 * 事务状态
 */
public class Status {
	public static final int ACTIVE = 0;
	public static final int LAZY = 10;
	public static final int COMMITTED = 3;
	public static final int NO_TRANSACTION = 6;
	public static final int ROLLEDBACK = 4;
	/**
	 * Maps each of the five codes to its name; codes not defined here are absent.
	 */
	private static final HashMap<Integer, String> names = new HashMap<Integer, String>();
	static {
		names.put(Status.ACTIVE, "ACTIVE");
		names.put(Status.LAZY, "LAZY");
		names.put(Status.COMMITTED, "COMMITTED");
		names.put(Status.NO_TRANSACTION, "NO_TRANSACTION");
		names.put(Status.ROLLEDBACK, "ROLLEDBACK");
	}

	private Status() {
		// 不允许被实例化
	}

	/**
	 * 返回参数指定的状态的名称
	 * 
	 * @param status
	 *            状态
	 * @return 参数指定的状态的名称
	 * @throws RuntimeException
	 *             如果参数指定的状态非法抛出该异常
	 */
	public static String toString(int status) {
		// For example, toString(3) returns "COMMITTED", while toString(1) fails the check because
		// 1 is not a defined code.
		Utils.check(names.containsKey(status), "非法的状态：", status);
		return names.get(status);
	}

}
