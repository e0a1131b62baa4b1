/*
 * Maps a concept onto tables. The tables are held in a LinkedHashMap, so iteration follows
 * insertion order, and the mapping also has a primary table and per-relation field mappings.
 * MT_OWNER, MT_RELATION and MT_FRIEND are the table type strings documented for
 * MappingTable.getType.
 */
package com.callavel.model;

import java.util.LinkedHashMap;

public interface Mapping extends ModelObject {
	public static final String TYPE = "Mapping";
	
	/**
	 * 映射计算表的本表类型
	 */
	public static final String MT_OWNER = "owner-table";
	
	/**
	 * 映射计算表的关联表类型
	 */
	public static final String MT_RELATION = "relation-table";
	
	/**
	 * 映射计算表的朋友表类型
	 */
	public static final String MT_FRIEND = "friend-table";

	/**
	 * 获得关联概念。
	 * @return
	 */
	public Concept getConcept();
	
	/**
	 * 获得映射表。
	 * @return
	 */
	public LinkedHashMap<String, MappingTable> getMappingTables();
	
	/**
	 * 获得映射字段对象。
	 * @param name
	 * @return
	 */
	public MappingField getRelationMapping(String name);
	
	/**
	 * 获得主映射表
	 */
	public MappingTable getPrimaryTable();
}
