package com.callavel.system.data;

import com.callavel.model.Concept;

/**
 * A data restriction: match decides whether it applies to a concept, and getExpression renders a
 * query condition for a table name.
 */
public interface DataPermission {
	/**
	 * 是否语义的
	 * 
	 * @return
	 */
	public boolean isSemantic();

	/**
	 * 判断给定的concept是否可以使用的
	 * 
	 * @param concept
	 * @return
	 */
	public boolean match(Concept concept);

	/**
	 * 返回范围的定义的操作符
	 * 
	 * @return
	 */
	public String getOperator();

	/**
	 * 根据给定的concept和table名称，返回一个查询表达式
	 */
	public String getExpression(Concept concept, String table);
}
