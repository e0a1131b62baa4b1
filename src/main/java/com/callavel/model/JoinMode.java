package com.callavel.model;

/**
 * 汇聚模式。
 */
public class JoinMode {
	/**
	 * 抢先汇聚推进。
	 */
	public static final String PREEMPT = "preempt";
	
	/**
	 * 同步汇聚推进。
	 */
	public static final String JOIN = "join";
}
