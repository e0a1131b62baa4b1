/*
 * Process rule for assigning an activity's tasks: the assignment mode, relation values for dynamic
 * tasks, and the range of allowed executors.
 */
package com.callavel.model;

import java.util.Map;

/**
 * 活动的执行规则。
 */
public interface ExecuteRule extends ProcessRule {
	public static final String TYPE = "ExecuteRule";

	/**
	 * 任务分配模式，包括tasker/group。
	 * @return
	 */
	public String getTaskAssignMode();
	
	/**
	 * 动态任务的分配关联关系值。
	 * @return
	 */
	public Map<String,Object> getTaskRelationValue();

	/**
	 * 获得执行者范围。
	 *
	 * @return
	 */
	public ExecutorRange getExecutorRange();	
}
