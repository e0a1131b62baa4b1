/*
 * Named code snippet holding its source text and the name of its code model.
 */
package com.callavel.model;

/**
 * 代码片段。
 */
public interface Fn extends ModelObject {
	public static final String TYPE = "Fn";

	public String getCode();
	
	public String getCodeModelName();
}
