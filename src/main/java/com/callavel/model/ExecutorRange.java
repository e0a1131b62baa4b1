/*
 * Range of allowed task executors, given as a list of kind strings plus a range expression and a
 * default expression.
 */
package com.callavel.model;

import java.util.List;

/**
 * 任务执行者范围。
 */
public interface ExecutorRange extends ModelObject {
	public static final String TYPE = "ExecutorRange";
	
	/**
	 * 获得执行者范围（所有可接受执行者类型的集合）。
	 *
	 * @return
	 */
	public List<String> getKinds();

	/**
	 * 获得执行者范围表达式。
	 * @return
	 */
	public String getRangeExpr();

	/**
	 * 获得默认范围表达式。
	 * @return
	 */
	public String getDefaultExpr();
}
