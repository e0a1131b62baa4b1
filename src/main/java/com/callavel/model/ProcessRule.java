/*
 * The common process-rule contract: an owning model object and two condition expressions.
 */
package com.callavel.model;

public interface ProcessRule {
	ModelObject getOwner();

	String getCondition();

	// 给发送一次消息使用的分支的表达式
	String getCondition2();
}
