/*
 * Static helpers for the transform layer: matching content format names, naming a value's data
 * type, converting row modify states to and from their lower-case text, and turning a parsed JSON
 * request into a Map. The two format matchers are plain substring tests, so one format name
 * containing both words passes both of them.
 */
package com.callavel.system.transform;

import com.callavel.system.data.ModifyState;
import com.callavel.system.data.Table;
import com.callavel.util.Utils;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转换用到的判断和类型名。
 */
public class TransformUtils {

	/**
	 * 格式名是否表示JSON，如json、application/json。
	 */
	public static boolean isJson(String format) {
		// Case is folded before the substring test, so JSON and application/json both match, and a
		// null format gives false rather than an exception.
		return Utils.isNotNull(format) && format.toLowerCase().contains("json");
	}

	/**
	 * 格式名是否表示XML，如xml、text/xml。
	 */
	public static boolean isXml(String format) {
		return Utils.isNotNull(format) && format.toLowerCase().contains("xml");
	}

	/**
	 * 值的类型名。简单值是XML Schema类型名(string、integer、dateTime等，与参数类型比较时不区分大小写)，
	 * 复杂值是Map、List、Xml、Table，其他是Object。
	 */
	public static String findDataType(Object value) {
		// The checks run top to bottom and the first match wins. A Clob is reported as string. The
		// three java.sql time classes each get their own name, while a plain java.util.Date
		// matches none of them and falls through to Object.
		if (value instanceof String || value instanceof Clob)
			return "string";
		if (value instanceof Integer)
			return "integer";
		if (value instanceof Long)
			return "long";
		if (value instanceof Float)
			return "float";
		if (value instanceof Double)
			return "double";
		if (value instanceof BigDecimal)
			return "decimal";
		if (value instanceof Boolean)
			return "boolean";
		if (value instanceof Timestamp)
			return "dateTime";
		if (value instanceof java.sql.Date)
			return "date";
		if (value instanceof Time)
			return "time";
		if (value instanceof Blob)
			return "base64Binary";
		if (value instanceof Map)
			return "Map";
		if (value instanceof List)
			return "List";
		if (value instanceof Document)
			return "Xml";
		if (value instanceof Table)
			return "Table";
		return "Object";
	}

	/**
	 * 行状态的文本(none、new、edit、delete，不区分大小写)，不认识的文本返回null。
	 */
	public static ModifyState transToType(String state) {
		// This is a linear scan with equalsIgnoreCase, so a null or unknown text matches no
		// constant and the method falls through to return null.
		for (ModifyState value : ModifyState.values()) {
			if (value.name().equalsIgnoreCase(state))
				return value;
		}
		return null;
	}

	/**
	 * This is the inverse of the lookup above: the constant name in lower case. A null state
	 * throws NullPointerException.
	 */
	public static String transToType(ModifyState state) {
		return state.name().toLowerCase();
	}

	/**
	 * 把JSON请求变成RequestTransform读取的Map：translate-parameter也变成Map，parameters保持JSON。
	 */
	public static Map<String, Object> toMap(JSONObject json) throws JSONException {
		Map<String, Object> result = new HashMap<String, Object>();
		// Only the top level and the translate-parameter object are converted. Other nested
		// JSONObjects and JSONArrays stay as JSON for later reading, and a translate-parameter
		// that is not a JSONObject makes the cast throw ClassCastException.
		for (Iterator<?> iter = json.keys(); iter.hasNext();) {
			String key = (String) iter.next();
			Object value = json.get(key);
			result.put(key, "translate-parameter".equals(key) ? toMap((JSONObject) value) : value);
		}
		return result;
	}
}
