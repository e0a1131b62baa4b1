/*
 * Holds a named configuration value and its name/value sub-items in document order; lookups by
 * item name read that map.
 */
package com.callavel.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.dom4j.Element;

/**
 * 配置参数：&lt;config name="" value=""&gt;，子项是其下的&lt;item name="" value=""/&gt;。
 */
public class ConfigImpl extends ModelObjectImpl implements Config {
	private String value;
	private Map<String, String> items = new LinkedHashMap<String, String>();

	public ConfigImpl(Model model, Element element) {
		super(model, TYPE, element);
		value = element.attributeValue("value");
		for (Element item : element.elements("item"))
			items.put(item.attributeValue("name"), item.attributeValue("value"));
	}

	public String getValue() {
		return value;
	}

	public String getValue(String name) {
		return items.get(name);
	}

	public String getValue(String name, String defaultValue) {
		// containsKey, not a null check, picks the default: an item present without a value
		// attribute returns null, not defaultValue.
		return items.containsKey(name) ? items.get(name) : defaultValue;
	}

	public Set<String> getNames() {
		// The key set is a live view of the item map.
		return items.keySet();
	}
}
