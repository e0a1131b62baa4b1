/*
 * Read-only view of a table's column definitions, looked up by name and kept in insertion order.
 */
package com.callavel.system.data;

import java.util.Collection;

/**
 * 记录集的元数据，列按加入的顺序排列。
 *
 */
public interface TableMetaData {
	/**
	 * 返回指定名称的列，不存在时返回null
	 */
	public ColumnMetaData getColumnMetaData(String name);

	public boolean containsColumn(String name);

	/**
	 * 按列的顺序返回全部列
	 */
	public Collection<ColumnMetaData> getColumnMetaDatas();
}
