package com.callavel.model;

import java.util.Set;

/**
 * 环节状态连接。
 *
 */
public interface Connection extends ModelObject {
	/**
	 * Links two states inside the owning activity. A null result from getOccasions means a plain
	 * connection.
	 */
	public final static String TYPE = "Connection";

	/**
	 * 连接的环节状态源。
	 *
	 * @return
	 */
	public State getFrom();

	/**
	 * 连接的环节状态目标。
	 *
	 * @return
	 */
	public State getTo();

	/**
	 * 连接出现的转移分支。
	 * 如果为null，则代表普通连接。
	 *
	 * @return
	 */
	public Set<String> getOccasions();

	public Activity getOwner();
}
