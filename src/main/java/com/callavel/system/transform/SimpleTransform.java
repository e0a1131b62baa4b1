/*
 * Converts between text, Java values and JSON values for the ten simple model types. It also maps
 * XML Schema type names to those names through a lowercase lookup table filled in a static block.
 * transToObj parses text into a typed value, and transToString and transObjectToJson go the other
 * way. transJsonToObject only unwraps JSON null.
 */
package com.callavel.system.transform;

import com.callavel.model.exception.ModelException;
import com.callavel.util.Utils;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 简单值与文本、JSON值之间的转换。简单类型是String、Text、Integer、Float、Double、Decimal、Boolean、
 * Date、Time、DateTime。
 */
public class SimpleTransform {
	private static final Set<String> simpleModelTypes = new HashSet<String>(Arrays.asList("String", "Text", "Integer",
			"Float", "Double", "Decimal", "Boolean", "Date", "Time", "DateTime"));

	/**
	 * XML Schema类型名(不区分大小写)到简单类型。
	 */
	private static final Map<String, String> typesBySchemaType = new HashMap<String, String>();

	static {
		for (String type : simpleModelTypes)
			typesBySchemaType.put(type.toLowerCase(), type);
		typesBySchemaType.put("int", "Integer");
	}

	public static boolean isSimpleModelType(String type) {
		return simpleModelTypes.contains(type);
	}

	/**
	 * 把XML Schema类型名(如string、int、dateTime)转换为简单类型名；不认识的类型原样返回。
	 */
	public static String transDataType(String schemaType) {
		// schemaType must not be null because toLowerCase is called on it. For example, dateTime
		// gives DateTime and INT gives Integer.
		String result = typesBySchemaType.get(schemaType.toLowerCase());
		return Utils.isNull(result) ? schemaType : result;
	}

	/**
	 * 把文本转换为type类型的值，null仍为null。不是简单类型时返回文本本身。DateTime也接受只有日期的文本和带T的文本。
	 */
	public static Object transToObj(String type, String value) {
		if (Utils.isNull(value))
			return null;
		// Number and date parse failures propagate uncaught. Boolean.valueOf never fails and gives
		// false for any text other than true.
		if ("Integer".equals(type))
			return Integer.valueOf(value);
		if ("Float".equals(type))
			return Float.valueOf(value);
		if ("Double".equals(type))
			return Double.valueOf(value);
		if ("Decimal".equals(type))
			return new BigDecimal(value);
		if ("Boolean".equals(type))
			return Boolean.valueOf(value);
		if ("Date".equals(type))
			return java.sql.Date.valueOf(value);
		if ("Time".equals(type))
			return Time.valueOf(value);
		// A 10-character value is treated as a date and gets midnight appended. Otherwise T
		// becomes a space, so yyyy-mm-ddThh:mm:ss parses, but a zone suffix is still rejected by
		// Timestamp.valueOf.
		if ("DateTime".equals(type))
			return Timestamp.valueOf(value.length() == 10 ? value + " 00:00:00" : value.replace('T', ' '));
		return value;
	}

	/**
	 * 简单值的文本：Decimal不用科学计数法，Clob取其全文，Blob取其Base64编码。
	 */
	public static String transToString(Object value) {
		try {
			if (value instanceof BigDecimal)
				return ((BigDecimal) value).toPlainString();
			if (value instanceof Clob)
				return ((Clob) value).getSubString(1, (int) ((Clob) value).length());
			if (value instanceof Blob)
				return Base64.getEncoder().encodeToString(((Blob) value).getBytes(1, (int) ((Blob) value).length()));
		} catch (SQLException e) {
			throw new ModelException("读取大字段出错！", e);
		}
		// Everything else, including null, goes through String.valueOf, so null becomes the text
		// "null".
		return String.valueOf(value);
	}

	/**
	 * 简单值的JSON值：数字、布尔和字符串原样，null为JSONObject.NULL，其他值用其文本。
	 */
	public static Object transObjectToJson(Object value) {
		if (Utils.isNull(value))
			return JSONObject.NULL;
		// BigDecimal is a Number and is returned unchanged. Dates, times, Clob and Blob become
		// text through transToString.
		if (value instanceof Number || value instanceof Boolean || value instanceof String)
			return value;
		return transToString(value);
	}

	/**
	 * JSON值的Java值：JSONObject.NULL为null，其他原样。
	 */
	public static Object transJsonToObject(Object json) {
		return JSONObject.NULL.equals(json) ? null : json;
	}
}
