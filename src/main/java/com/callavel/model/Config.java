/*
 * Configuration entry with its own value plus named sub-items. Sub-items can be read by name with
 * or without a fallback default and listed through getNames. DATA_SOURCE_NAME names the
 * data-source entry.
 */
package com.callavel.model;

import java.util.Set;

/**
 * 配置参数定义。
 */
public interface Config extends ModelObject {
	/**
	 * 数据源名称。
	 */
	public static final String DATA_SOURCE_NAME = "dataSource";

	public static final String TYPE = "Config";

	/**
	 * 获得值。
	 * @return
	 */
	public String getValue();

	/**
	 * 获得指定名称的子项value。
	 * @return
	 */
	public String getValue(String name);

	/**
	 * 获得指定名称的子项value，如果不存在，则返回默认值defaultValue。
	 * @return
	 */
	public String getValue(String name, String defaultValue);

	/**
	 * 获得所有子项名称。
	 * @return
	 */
	public Set<String> getNames();
}
