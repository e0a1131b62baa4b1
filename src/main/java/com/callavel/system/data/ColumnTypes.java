/*
 * Defines the system's column type names and translates between them and SQL. validType checks a
 * name against the fixed set. defaultSqlType maps a system type to a default column type for one
 * of four database products. transSqlType maps a java.sql.Types code back to a system type, with
 * OBJECT as the fallback. All tables are filled once in the static block and only read afterwards.
 */
package com.callavel.system.data;

import com.callavel.util.Utils;

import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 记录集字段类型信息。
 *
 */
public abstract class ColumnTypes {

	/**
	 * String类型
	 */
	public static final String STRING = "String";
	/**
	 * 整型
	 */
	public static final String INTEGER = "Integer";
	/**
	 * 浮点型
	 */
	public static final String FLOAT = "Float";
	/**
	 * 日期类型
	 */
	public static final String DATE = "Date";
	/**
	 * 时间类型
	 */
	public static final String TIME = "Time";
	/**
	 * 日期时间类型
	 */
	public static final String DATETIME = "DateTime";
	/**
	 * BLOB类型
	 */
	public static final String BLOB = "Blob";
	/**
	 * 十进制类型
	 */
	public static final String DECIMAL = "Decimal";
	/**
	 * 文本类型
	 */
	public static final String TEXT = "Text";
	/**
	 * 任意类型
	 */
	public static final String OBJECT = "Object";

	/**
	 * The ten type names accepted by validType.
	 */
	private static final Set<String> validTypes = new HashSet<String>();

	/**
	 * Per-product maps from system type to SQL column type; no product map has an entry for
	 * OBJECT.
	 */
	private static final HashMap<DatabaseProduct, HashMap<String, String>> sqlTypesByProduct = new HashMap<DatabaseProduct, HashMap<String, String>>();

	static {
		validTypes.add(STRING);
		validTypes.add(INTEGER);
		validTypes.add(FLOAT);
		validTypes.add(DATE);
		validTypes.add(TIME);
		validTypes.add(DATETIME);
		validTypes.add(BLOB);
		validTypes.add(DECIMAL);
		validTypes.add(TEXT);
		validTypes.add(OBJECT);

		// MSSQL stores DATE, DATETIME and TIME all as datetime.
		HashMap<String, String> mssqlMap = new HashMap<String, String>();
		mssqlMap.put(STRING, "varchar");
		mssqlMap.put(INTEGER, "int");
		mssqlMap.put(DATE, "datetime");
		mssqlMap.put(DATETIME, "datetime");
		mssqlMap.put(TIME, "datetime");
		mssqlMap.put(FLOAT, "float");
		mssqlMap.put(BLOB, "image");
		mssqlMap.put(DECIMAL, "decimal");
		mssqlMap.put(TEXT, "text");
		sqlTypesByProduct.put(DatabaseProduct.MSSQL, mssqlMap);

		// Same entries as the MSSQL map.
		HashMap<String, String> sybaseMap = new HashMap<String, String>();
		sybaseMap.put(STRING, "varchar");
		sybaseMap.put(INTEGER, "int");
		sybaseMap.put(DATE, "datetime");
		sybaseMap.put(DATETIME, "datetime");
		sybaseMap.put(TIME, "datetime");
		sybaseMap.put(FLOAT, "float");
		sybaseMap.put(BLOB, "image");
		sybaseMap.put(DECIMAL, "decimal");
		sybaseMap.put(TEXT, "text");
		sqlTypesByProduct.put(DatabaseProduct.SYBASE, sybaseMap);

		// Oracle uses number for INTEGER, FLOAT and DECIMAL, and date for all three date and time
		// types.
		HashMap<String, String> oracleMap = new HashMap<String, String>();
		oracleMap.put(STRING, "varchar2");
		oracleMap.put(INTEGER, "number");
		oracleMap.put(DATE, "date");
		oracleMap.put(DATETIME, "date");
		oracleMap.put(TIME, "date");
		oracleMap.put(FLOAT, "number");
		oracleMap.put(BLOB, "blob");
		oracleMap.put(DECIMAL, "number");
		oracleMap.put(TEXT, "clob");
		sqlTypesByProduct.put(DatabaseProduct.ORACLE, oracleMap);

		// DB2 is the only product here that keeps DATE, DATETIME and TIME distinct.
		HashMap<String, String> db2Map = new HashMap<String, String>();
		db2Map.put(STRING, "varchar");
		db2Map.put(INTEGER, "integer");
		db2Map.put(DATE, "date");
		db2Map.put(DATETIME, "timestamp");
		db2Map.put(TIME, "time");
		db2Map.put(FLOAT, "real");
		db2Map.put(BLOB, "blob");
		db2Map.put(DECIMAL, "decimal");
		db2Map.put(TEXT, "clob");
		sqlTypesByProduct.put(DatabaseProduct.DB2, db2Map);
	}

	/**
	 * Protected, so subclasses can still be created, even though every member is static.
	 */
	protected ColumnTypes() {
		// 不允许被实例化
	}

	/**
	 * 返回参数指定类型的默认字段类型
	 *
	 * @param product
	 *            数据库类型
	 * @param type
	 *            字段类型
	 * @return 返回参数指定的默认字段类型，如果不存在返回null。
	 * @throws RuntimeException
	 *             如果数据库类型product不存在则抛出该异常
	 * @throws RuntimeException
	 *             如果字段类型type为空则抛出该异常
	 */
	public static String defaultSqlType(DatabaseProduct product, String type) {
		// Rejects any product that has no map, before the type is looked at.
		Utils.check(sqlTypesByProduct.containsKey(product),
				"目前不支持数据库类型：" + product);
		Utils.check(Utils.isNotEmptyString(type), "转换类型时指定的类型不能为空！");
		// An unmapped type yields null; for example (ORACLE, OBJECT) returns null.
		return sqlTypesByProduct.get(product).get(type);
	}

	/**
	 * 返回参数指定的字段类型是否是本系统定义的类型
	 *
	 * @param type
	 *            字段类型
	 * @return 如果是系统定义的返回true，否则返回false
	 */
	public static boolean validType(String type) {
		// Matches exactly, case included, so "string" is not valid.
		return type != null && validTypes.contains(type);
	}

	/**
	 *
	 * @param sqlType
	 *            SQL类型，定义在java.sql.Types中
 	 * @return 对应操作的类型
	 */
	public static String transSqlType(int sqlType) {
		// Only the integer, LOB, character, date and time, and decimal codes listed below are
		// mapped.
		switch (sqlType) {
			case Types.BIGINT:
			case Types.BIT:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
				return ColumnTypes.INTEGER;
			case Types.BLOB:
				return ColumnTypes.BLOB;
			case Types.CLOB:
				return ColumnTypes.TEXT;
			case Types.CHAR:
			case Types.VARCHAR:
				return ColumnTypes.STRING;
			// SQL DATE maps to DATETIME, not DATE, as TIMESTAMP does.
			case Types.DATE:
				return ColumnTypes.DATETIME;
			case Types.TIME:
				return ColumnTypes.TIME;
			case Types.TIMESTAMP:
				return ColumnTypes.DATETIME;
			case Types.DECIMAL:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.NUMERIC:
			case Types.REAL:
				return ColumnTypes.DECIMAL;
		} // switch
		// Any code not listed, for example Types.LONGVARCHAR, falls back to OBJECT.
		return ColumnTypes.OBJECT;
	}
}
