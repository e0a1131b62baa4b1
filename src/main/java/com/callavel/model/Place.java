package com.callavel.model;

import java.util.List;

/**
 * Place模型对象
 * @see Process 
 */
public interface Place extends Unit {
	/** 模型对象类型 */
	public static final String TYPE = "Place";

	/**
	 * 获取初始的本地令牌列表
	 */
	List<Token> getInitTokens();
	
	/**
	 * 是否定义了初始的本地令牌列表
	 */
	boolean hasInitTokens();
}
