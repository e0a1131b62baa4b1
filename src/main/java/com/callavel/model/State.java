/*
 * A model object that contains actions and is owned by an activity.
 */
package com.callavel.model;

public interface State extends ActionContainer, ModelObject {
	/** 模型对象类型 */
	public static final String TYPE = "State";

	Activity getOwner();
}
