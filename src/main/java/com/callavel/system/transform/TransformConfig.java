/*
 * Holds the response settings for one request. accept and actionFlag are stored as given, and the
 * other options are read from translate-parameter attributes or from a map with the same names.
 * The Element factory copies attribute names and values into a map and then calls the map factory,
 * so both inputs are parsed by the same code. Row output options go into a RowsConfig.
 */
package com.callavel.system.transform;

import com.callavel.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * 转换参数，来自请求的translate-parameter：XML中是它的属性，JSON中是它的键，名称相同：
 * response-data-type、use-namespace、transform-id-column、cellname-by-relation，
 * 以及表的行输出设置data-type(row-list或row-tree)、concept、sequence、tree-parent、
 * tree-parent-relation、tree-virtual-root、tree-virtual-root-label。
 */
public class TransformConfig {
	private String accept;
	private String actionFlag;
	private String responseDataType;
	private boolean useNamespace = false;
	private boolean transformIdColumn = true;
	private boolean cellNameByRelation = false;
	/**
	 * Created with the config, so getRowsConfig returns a non-null object even when no values were
	 * given.
	 */
	private RowsConfig rowsConfig = new RowsConfig();

	/**
	 * @param translateParameter translate-parameter元素，可以为null
	 * @param accept 请求要求的应答格式
	 * @param actionFlag 原样带回应答的标记
	 */
	public static TransformConfig createTransformConfig(Element translateParameter, String accept, String actionFlag) {
		Map<String, Object> values = new HashMap<String, Object>();
		if (Utils.isNotNull(translateParameter)) {
			for (Object attribute : translateParameter.attributes())
				values.put(((Attribute) attribute).getName(), ((Attribute) attribute).getValue());
		}
		return createTransformConfig(values, accept, actionFlag);
	}

	/**
	 * @param values translate-parameter的键值，可以为null
	 */
	public static TransformConfig createTransformConfig(Map<String, Object> values, String accept, String actionFlag) {
		TransformConfig config = new TransformConfig();
		config.accept = accept;
		config.actionFlag = actionFlag;
		if (Utils.isNotNull(values)) {
			// When values is non-null, absent keys leave the boolean fields at their defaults,
			// while responseDataType and the RowsConfig text settings are set to null.
			config.responseDataType = getString(values, "response-data-type");
			config.useNamespace = getBoolean(values, "use-namespace", config.useNamespace);
			config.transformIdColumn = getBoolean(values, "transform-id-column", config.transformIdColumn);
			config.cellNameByRelation = getBoolean(values, "cellname-by-relation", config.cellNameByRelation);
			String dataType = getString(values, "data-type");
			// row-tree becomes ROW_TREE. A value with no matching constant makes valueOf throw
			// IllegalArgumentException, which is not caught here.
			if (Utils.isNotEmptyString(dataType))
				config.rowsConfig.setDataType(TransformType.valueOf(dataType.toUpperCase().replace('-', '_')));
			config.rowsConfig.setConcept(getString(values, "concept"));
			config.rowsConfig.setSequence(getString(values, "sequence"));
			config.rowsConfig.setTreeParent(getString(values, "tree-parent"));
			config.rowsConfig.setTreeSpreadParentRelation(getString(values, "tree-parent-relation"));
			config.rowsConfig.setTreeVRoot(getString(values, "tree-virtual-root"));
			config.rowsConfig.setTreeVRootLabel(getString(values, "tree-virtual-root-label"));
		}
		return config;
	}

	private static String getString(Map<String, Object> values, String name) {
		Object value = values.get(name);
		// Non-string values, such as those from a JSON map, are converted with toString, so
		// Boolean true reads as "true".
		return Utils.isNull(value) ? null : value.toString();
	}

	private static boolean getBoolean(Map<String, Object> values, String name, boolean defaultValue) {
		String value = getString(values, name);
		// An empty or missing value keeps the default. Any other text is true only when it equals
		// true ignoring case, so yes or 1 gives false.
		return Utils.isEmptyString(value) ? defaultValue : Boolean.parseBoolean(value);
	}

	public String getAccept() {
		return accept;
	}

	public String getActionFlag() {
		return actionFlag;
	}

	/**
	 * 应答中值的格式(xml或json)，为空时与accept相同。
	 */
	public String getResponseDataType() {
		return responseDataType;
	}

	/**
	 * 值标签是否带名域，默认不带。
	 */
	public boolean isUseNamespace() {
		return useNamespace;
	}

	/**
	 * 表是否输出行ID列，默认输出。
	 */
	public boolean isTransformIdColumn() {
		return transformIdColumn;
	}

	/**
	 * XML行中的单元格是否以列名为标签，默认是cell。
	 */
	public boolean isCellNameByRelation() {
		return cellNameByRelation;
	}

	public RowsConfig getRowsConfig() {
		return rowsConfig;
	}
}
