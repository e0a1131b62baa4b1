package com.callavel.model;

/**
 * Reacts to one event through either an action or a handler procedure.
 */
public interface Listener extends ModelObject {
	public static final String TYPE = "Listener";
	/**
	 * 事件名。
	 *
	 * @return
	 */
	public String getEvent();

	/**
	 * 监听活动、活动服务的操作。
	 * @return
	 */
	public Action getAction();

	/**
	 * 监听自定义事件处理过程。
	 * @return
	 */
	public Procedure getHandler();
}
