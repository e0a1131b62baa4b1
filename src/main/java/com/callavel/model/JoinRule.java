/*
 * Process rule that joins the places from getOptionals in either preemptive or synchronous mode,
 * with a predicate for each mode.
 */
package com.callavel.model;

import java.util.List;

/**
 * 汇聚规则。
 */
public interface JoinRule extends ProcessRule {
	public static final String TYPE = "JoinRule";
	
	/**
	 * 并行/同步子流程列表。
	 * @return
	 */
	public List<Place> getOptionals();

	/**
	 * 汇聚模式(抢先汇聚、同步汇聚)。
	 * @return
	 */
	public String getJoinMode();

	/**
	 * 是否抢先汇聚。
	 */
	public boolean preempt();

	/**
	 * 是否同步汇聚。
	 */
	public boolean join();
}
