/*
 * Holds one parameter read from an action's child element: name, declared type (String when
 * absent), class name, a required flag and a default value converted once at load time.
 */
package com.callavel.model;

import com.callavel.system.transform.SimpleTransform;

import org.dom4j.Element;

/**
 * 操作参数：&lt;public name="" type="" class-name="" required="true" value="默认值"/&gt;(或private等)。
 * 默认值按type转换，type缺省为String。
 */
public class ActionParamImpl implements ActionParam {
	private Action owner;
	private String name;
	private String type;
	private String className;
	private Object value;
	private boolean required;

	public ActionParamImpl(Action owner, Element element) {
		this.owner = owner;
		name = element.attributeValue("name");
		type = element.attributeValue("type", "String");
		className = element.attributeValue("class-name");
		// The conversion runs here once, at load time, with the declared type; an absent value
		// attribute is handed over as null.
		value = SimpleTransform.transToObj(type, element.attributeValue("value"));
		// parseBoolean gives true only for "true" in any letter case, so a missing attribute means
		// not required.
		required = Boolean.parseBoolean(element.attributeValue("required"));
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getClassName() {
		return className;
	}

	public Object getValue() {
		return value;
	}

	public Action getOwner() {
		return owner;
	}

	public boolean isRequired() {
		return required;
	}
}
