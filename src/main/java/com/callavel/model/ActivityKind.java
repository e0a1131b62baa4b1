package com.callavel.model;

/**
 * 活动分类。
 */
public class ActivityKind {
	/**
	 * 自动活动（单机自动活动/集群自动活动）。
	 */
	public static final String AUTO = "auto";
	
	/** 人工活动 */
	public static final String MANUAL = "manual";
}
