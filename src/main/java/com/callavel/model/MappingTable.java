package com.callavel.model;

import java.util.Map;

/**
 * 映射表对象。
 */
public interface MappingTable {
	/**
	 * 获得映射计算表类型
	 * @return owner-table/relation-table/friend-table
	 */
	public String getType();
	
	/**
	 * 获得映射表名。
	 * @return
	 */
	public String getName();
	
	/**
	 * 获得映射cid。
	 * @return
	 */
	public MappingField getKey();
	/**
	 * 获得映射字段与关联关系的映射关系映射。
	 * @return
	 */
	public Map<String, MappingField> getFields();
	
	
	/**
	 * 获得表判别式。
	 * @return
	 */
	public Discriminator getDiscriminator();
}
