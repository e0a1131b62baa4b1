/*
 * Contract for a workflow activity: an action container and unit with a condition, start, run and
 * end states linked by connections, and execute, advance, back, notice, transfer, fork and join
 * rules. It also holds listeners looked up by event type. isAuto and isManual tell automatic from
 * manual activities, and isStart and isEnd test a given state.
 */
package com.callavel.model;

import java.util.List;

/**
 * 可以设定复杂操作逻辑的节点，活动支持状态变化、任务分配，处理逻辑由活动操作提供。
 */
public interface Activity extends ActionContainer, Unit {
	public static final String TYPE = "Activity";

	public String getCondition();

	public State getStartState();

	public State getEndState();

	public State getRunState();

	public List<State> getStates();

	public State getState(String stateName);

	public List<Connection> getConnections();

	/**
	 * 自动活动，包括单机自动活动和集群自动活动。
	 * @return
	 */
	public boolean isAuto();

	/**
	 * 手工活动。
	 * @return
	 */
	public boolean isManual();

	public List<ExecuteRule> getExecuteRules();

	public List<AdvanceRule> getAdvanceRules();

	public List<BackRule> getBackRules();

	public List<NoticeRule> getNoticeRules();

	public List<TransferRule> getTransferRules();

	public List<ForkRule> getForkRules();

	public List<JoinRule> getJoinRules();

	/**
	 * 获取指定事件类型（开始事件/结束事件...）的监听器列表。
	 *
	 * @param type 事件类型
	 * @return List<Listener>
	 */
	public List<Listener> getListeners(String type);
	
	public boolean isJoin();
	
	public boolean isStart(State state);
	
	public boolean isEnd(State state);
}
