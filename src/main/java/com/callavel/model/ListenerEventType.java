package com.callavel.model;

/**
 * 事件监听类型。
 */
public class ListenerEventType {
	/**
	 * 执行事件开始前。
	 */
	public static final String BEFORE_EVENT = "before";
	
	/**
	 * 执行事件结束后。
	 */
	public static final String AFTER_EVENT = "after";
}
