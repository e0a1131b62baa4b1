/*
 * Stores columns in a LinkedHashMap keyed by name, so iteration follows insertion order. Adding
 * and deleting are package-private and reached through TableImpl.
 */
package com.callavel.system.data;

import com.callavel.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 记录集的元数据，列的索引从1开始，删除列后重新编号。
 *
 */
public class TableMetaDataImpl implements TableMetaData {
	private Map<String, ColumnMetaDataImpl> columns = new LinkedHashMap<String, ColumnMetaDataImpl>();

	void addColumn(String name, String type) {
		Utils.check(!columns.containsKey(name), "列[", name, "]已存在！");
		// A new column gets the next index; the third column added gets 3.
		columns.put(name, new ColumnMetaDataImpl(name, type, columns.size() + 1));
	}

	void deleteColumn(String name) {
		Utils.check(Utils.isNotNull(columns.remove(name)), "列[", name, "]不存在！");
		// Deleting renumbers the remaining columns, so removing a from [a, b, c] makes b 1 and c
		// 2.
		int index = 1;
		for (ColumnMetaDataImpl column : columns.values())
			column.setIndex(index++);
	}

	Collection<String> getColumnNames() {
		return new ArrayList<String>(columns.keySet());
	}

	public ColumnMetaData getColumnMetaData(String name) {
		return columns.get(name);
	}

	public boolean containsColumn(String name) {
		return columns.containsKey(name);
	}

	public Collection<ColumnMetaData> getColumnMetaDatas() {
		return new ArrayList<ColumnMetaData>(columns.values());
	}
}
