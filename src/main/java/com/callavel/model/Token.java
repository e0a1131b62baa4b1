/*
 * A model object owned by a process, with a default value expression.
 */
package com.callavel.model;

public interface Token extends ModelObject {
	/** 模型对象类型 */
	public static final String TYPE = "Token";

	String getDefaultValueExpr();

	Process getOwner();
}
