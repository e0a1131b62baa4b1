/*
 * Collects a row set's table description from name/value pairs passed to addUserData one at a
 * time, URL-decoding each value first unless urlEncoded is cleared. The three column lists are
 * read by position, so the n-th name, type and define describe the same column. A later pair with
 * the same name replaces the earlier value, and unknown names are ignored.
 */
package com.callavel.system.transform;

import com.callavel.model.exception.ModelException;
import com.callavel.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 行集的表信息，从表的userdata读出，名称与Table2Json写出的相同：model、idColumnName、idColumnType、
 * idColumnDefine、updateMode、cellnameByRelation，以及逗号分隔的relationAlias(列名)、relationTypes(列类型)、
 * relations(列定义)。其他名称不影响表的结构。
 */
public class RowsInfo {
	/**
	 * userdata的值是否经过URL编码：XML行集(Table2Row)是，JSON表不是。
	 */
	boolean urlEncoded = true;

	private String modelName;
	private String rowidName;
	private String rowidType;
	private String rowidDefine;
	private String updateMode;
	/**
	 * Stays false unless cellnameByRelation parses as true. Boolean.parseBoolean treats any text
	 * other than true, ignoring case, as false.
	 */
	private boolean byElementName = false;
	private List<String> columnNames = new ArrayList<String>();
	private List<String> columnTypes = new ArrayList<String>();
	private List<String> columnDefines = new ArrayList<String>();

	public void addUserData(String name, String value) {
		if (urlEncoded && Utils.isNotNull(value)) {
			try {
				// URLDecoder also turns + into a space.
				value = URLDecoder.decode(value, "utf-8");
			} catch (UnsupportedEncodingException e) {
				throw new ModelException(e);
			}
		}
		if ("model".equals(name))
			modelName = value;
		else if ("idColumnName".equals(name))
			rowidName = value;
		else if ("idColumnType".equals(name))
			rowidType = value;
		else if ("idColumnDefine".equals(name))
			rowidDefine = value;
		else if ("updateMode".equals(name))
			updateMode = value;
		else if ("cellnameByRelation".equals(name))
			byElementName = Boolean.parseBoolean(value);
		else if ("relationAlias".equals(name))
			columnNames = split(value);
		else if ("relationTypes".equals(name))
			columnTypes = split(value);
		else if ("relations".equals(name))
			columnDefines = split(value);
	}

	private static List<String> split(String value) {
		// Empty input gives a new empty list; otherwise Arrays.asList gives a fixed-size list.
		// Parts are not trimmed and trailing empty parts are dropped, so "a, b," yields "a" and "
		// b".
		return Utils.isEmptyString(value) ? new ArrayList<String>() : Arrays.asList(value.split(","));
	}

	public String getModelName() {
		return modelName;
	}

	public String getRowidName() {
		return rowidName;
	}

	public String getRowidType() {
		return rowidType;
	}

	public String getRowidDefine() {
		return rowidDefine;
	}

	/**
	 * whereAll或whereVersion
	 */
	public String getUpdateMode() {
		return updateMode;
	}

	/**
	 * 单元格是否以列名为标签，否则按位置读取cell。
	 */
	public boolean isByElementName() {
		return byElementName;
	}

	public List<String> getColumnNames() {
		return columnNames;
	}

	public List<String> getColumnTypes() {
		return columnTypes;
	}

	public List<String> getColumnDefines() {
		return columnDefines;
	}
}
