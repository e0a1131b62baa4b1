/*
 * Represents an activity inside a process: its actions come from the shared action-container
 * parsing, and it remembers the owning process. Every state, connection, rule, arc, listener and
 * unit query answers with null, false or an empty list, so callers see an activity with no flow
 * structure. Action invocation finds an action through its activity and then walks back to the
 * process through getOwner.
 */
package com.callavel.model;

import java.util.Collections;
import java.util.List;

import org.dom4j.Element;

/**
 * 活动：&lt;activity name=""&gt;，其下是&lt;action&gt;。模型文件没有状态、连接、弧、规则和监听器，
 * 这些查找都返回空。
 */
public class ActivityImpl extends ActionContainerImpl implements Activity {
	private Process owner;

	/**
	 * The superclass builds the action objects before owner is assigned, so an ActionImpl created
	 * there may use only the model, which is already set, and not this activity's process.
	 */
	public ActivityImpl(Process owner, Element element) {
		super(owner.getModel(), TYPE, element);
		this.owner = owner;
	}

	public Process getOwner() {
		return owner;
	}

	public String getCondition() {
		return null;
	}

	public State getStartState() {
		return null;
	}

	public State getEndState() {
		return null;
	}

	public State getRunState() {
		return null;
	}

	public List<State> getStates() {
		// Collections.emptyList is shared and unmodifiable; adding to it throws
		// UnsupportedOperationException.
		return Collections.emptyList();
	}

	public State getState(String stateName) {
		return null;
	}

	public List<Connection> getConnections() {
		return Collections.emptyList();
	}

	public boolean isAuto() {
		return false;
	}

	public boolean isManual() {
		return false;
	}

	public List<ExecuteRule> getExecuteRules() {
		return Collections.emptyList();
	}

	public List<AdvanceRule> getAdvanceRules() {
		return Collections.emptyList();
	}

	public List<BackRule> getBackRules() {
		return Collections.emptyList();
	}

	public List<NoticeRule> getNoticeRules() {
		return Collections.emptyList();
	}

	public List<TransferRule> getTransferRules() {
		return Collections.emptyList();
	}

	public List<ForkRule> getForkRules() {
		return Collections.emptyList();
	}

	public List<JoinRule> getJoinRules() {
		return Collections.emptyList();
	}

	public List<Listener> getListeners(String type) {
		return Collections.emptyList();
	}

	public boolean isJoin() {
		return false;
	}

	public boolean isStart(State state) {
		return false;
	}

	public boolean isEnd(State state) {
		return false;
	}

	public List<Arc> getInputArcs() {
		return Collections.emptyList();
	}

	public Arc getInputArc(String name) {
		return null;
	}

	public List<Arc> getOutputArcs() {
		return Collections.emptyList();
	}

	public Arc getOutputArc(String name) {
		return null;
	}

	public List<Unit> getInputs() {
		return Collections.emptyList();
	}

	public List<Unit> getOutputs() {
		return Collections.emptyList();
	}
}
