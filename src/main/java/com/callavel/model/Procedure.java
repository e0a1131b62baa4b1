package com.callavel.model;

import java.util.LinkedHashMap;

/** 存储过程模型对象 */
public interface Procedure extends ModelObject {
	/** 模型对象类型 */
	public static final String TYPE = "Procedure";

	/**
	 * 自定义代码
	 */
	String getCode();

	String getBeforeCode();
	
	String getAfterCode();

	/**
	 * @return 若是特殊的代码类型，则返回代码类型；否则返回 null： 
	 * // 用java编写的存储过程：java 
	 * // 用js编写的存储过程：js 
	 * // 用C#编写的存储过程：net
	 * // 用VBScript编写的存储过程：vbs 
	 * // pascal script 语言编写的存储过程:ps
	 * 
	 */
	String getCodeModelName();

	/**
	 * The LinkedHashMap return type keeps the parameters in insertion order.
	 */
	LinkedHashMap<String, String> getParameters();

}
