/*
 * Hook that runs custom logic at a point in an action's execution.
 */
package com.callavel.system.action;

public interface Interceptor {

	//拦截时点
	public final static String BEFORE = "before";
	/**
	 * Marks the interception point after the action; BEFORE marks the point before it.
	 */
	public final static String AFTER = "after";

	/**
	 * 拦截方法
	 */
	public void excute();
}
