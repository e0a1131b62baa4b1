package com.callavel.model;

import java.util.List;

/**
 * 约束定义。
 */
public interface Concept extends ModelObject {
	/**
	 * Type string. getRelations covers only the concept's own relations, while getKeyRelations
	 * also includes those from its collection.
	 */
	public static final String TYPE = "Concept";

	/**
	 * 获得重要关联关系，主要用于名称。
	 */
	public Relation getDisplayRelation();

	/**
	 * 获得Concept定义的自身的关联关系列表，不包含集合、继承的父概念定义的关联关系。
	 * @return
	 */
	public List<Relation> getRelations();

	/**
	 * 获得命名关联关系。
	 * @param relationName
	 * @return
	 */
	public Relation getRelation(String relationName);
	
	/**
	 * 获得全局表达式 。
	 * @return
	 */
	public Expr getDefaultValueExpr();
	
	/**
	 * 获得所有主键关联关系，包括集合中的名称。
	 */
	public List<Relation> getKeyRelations();
	
	/**
	 * 判断是否存在指定名称的关联关系。
	 * @param relationName 关联名称
	 * @return
	 */
	public boolean hasRelation(String relationName);

	/**
	 * 判断是否存在指定的关联关系。
	 * @param relation 关联关系
	 * @return
	 */	
	public boolean hasRelation(Relation relation);
	
	/**
	 * 判断指定的关联是否是主键关联。
	 */
	public boolean isKeyRelation(String relationName);
}
