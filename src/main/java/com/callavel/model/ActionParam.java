package com.callavel.model;

/**
 * 操作中定义的参数。
 */
public interface ActionParam {
	/**
	 * 参数名。
	 */
	public String getName();
	
	/**
	 * JDBC Type，如果类型为other，则className为java type
	 */
	public String getType();

	/**
	 * java type，如果type是other，则识别java type
	 */
	public String getClassName();
	
	/**
	 * The kind of this value follows getType, or getClassName when the type is other.
	 */
	public Object getValue();
	
	/**
	 * 定义此参数的Action。
	 */
	public Action getOwner();
	
	public boolean isRequired();
}
