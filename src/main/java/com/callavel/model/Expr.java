package com.callavel.model;

/**
 * 模型定义的表达式。 
 */
public interface Expr {
	/**
	 * 获得表达式定义模型。
	 * @return
	 */
	public Model getDefineModel();
	/**
	 * 获得表达式。
	 * @return
	 */
	public String getExpr();
}
