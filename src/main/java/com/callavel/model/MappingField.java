package com.callavel.model;

import java.util.List;

/**
 * 映射字段对象。
 */
public interface MappingField {
	/**
	 * 是否定义为cid。
	 * @return
	 */
	public boolean isKey();
	/**
	 * 获得映射字段。
	 * @return
	 */
	public List<String> getColumns();
	
	/**
	 * 获得映射字段类型。
	 * @return
	 */
	public List<String> getTypes();

	/**
	 * 获得对应的关联关系对象。
	 * @return
	 */
	public Relation getRelation();
}
