/*
 * Holds a procedure definition: the code string naming a Java static method, its code-model name,
 * and its parameter names mapped to types in document order.
 */
package com.callavel.model;

import java.util.LinkedHashMap;

import org.dom4j.Element;

/**
 * 过程：&lt;procedure name="" code-model="java" code="包.类.方法"&gt;，其下按顺序是
 * &lt;parameter name="" type=""/&gt;。模型文件没有前后代码。
 */
public class ProcedureImpl extends ModelObjectImpl implements Procedure {
	private String code;
	private String codeModelName;
	private LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

	public ProcedureImpl(Model model, Element element) {
		super(model, TYPE, element);
		code = element.attributeValue("code");
		codeModelName = element.attributeValue("code-model");
		// Insertion order matters because the engine passes arguments in this order; a repeated
		// name keeps its first position but takes the last type.
		for (Element parameter : element.elements("parameter"))
			parameters.put(parameter.attributeValue("name"), parameter.attributeValue("type"));
	}

	public String getCode() {
		return code;
	}

	public String getBeforeCode() {
		return null;
	}

	public String getAfterCode() {
		return null;
	}

	public String getCodeModelName() {
		return codeModelName;
	}

	/**
	 * 参数名 -> 类型，按定义的顺序。
	 */
	public LinkedHashMap<String, String> getParameters() {
		// The live map is returned, not a copy.
		return parameters;
	}
}
