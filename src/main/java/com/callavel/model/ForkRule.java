/*
 * Process rule that forks a flow into the parallel places returned by getOptionals.
 */
package com.callavel.model;

import java.util.List;

/**
 * 分叉规则。
 */
public interface ForkRule extends ProcessRule {
	public static final String TYPE = "ForkRule";
	
	/**
	 * 并行子流程列表
	 * @return
	 */
	public List<Place> getOptionals();
}
