/*
 * Labelled object that also knows its owning model, full name and type string.
 */
package com.callavel.model;

/**
 * 模型对象。
 */
public interface ModelObject extends LabelObject {
	public Model getModel();
	
	public String getFullName();
	
	public String getType();
}
