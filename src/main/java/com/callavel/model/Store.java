package com.callavel.model;

/**
 * Store模型对象的抽象接口
 */
public interface Store extends ModelObject {
	/** 模型对象类型 */
	public static final String TYPE = "Store";

	/** 存储是否已经定义了与源数据库的映射关系 */
	boolean isDefinedMapping();
}
