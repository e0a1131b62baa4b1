/*
 * Holds the state of one action call: its process, activity, action, real executor and execution
 * context, fixed at construction, plus input parameters and the result, which change during the
 * call. The general key/value data and dirty flag come from ContextImpl.
 */
package com.callavel.system.context;

import com.callavel.model.Action;
import com.callavel.model.Activity;
import com.callavel.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class ActionContextImpl extends ContextImpl implements ActionContext {
	private com.callavel.model.Process process;
	private Activity activity;
	private Action action;
	private String executor = null;
	private String executeContext = null;
	private Object actionResult;
	/**
	 * Stays null until first read through getParameters, so a context that never touches
	 * parameters creates no map.
	 */
	private Map<String, Object> parameters;

	/**
	 * 创建一个丰富的ActionContext对象
	 */
	public ActionContextImpl(com.callavel.model.Process process, Activity activity, Action action, String executor, String executeContext) {
		super();
		this.process = process;
		this.activity = activity;
		this.action = action;
		this.executor = executor;
		this.executeContext = executeContext;
	}

	public Action getAction() {
		return action;
	}

	public Object getActionResult() {
		return actionResult;
	}

	public Activity getActivity() {
		return activity;
	}

	public Map<String, Object> getParameters() {
		// Creates the map on first use; getParameter and setParameter both go through here, so the
		// map they share always exists.
		if (Utils.isNull(parameters))
			parameters = new HashMap<String, Object>();
		return parameters;
	}

	public com.callavel.model.Process getProcess() {
		return process;
	}

	public void setActionResult(Object actionResult) {
		this.actionResult = actionResult;
	}

	public Object getParameter(String name) {
		// A null name is rejected before lookup; an absent name returns null.
		Utils.checkNotNull("输入参数name", name);
		return getParameters().get(name);
	}

	public void setParameter(String name, Object value) {
		Utils.checkNotNull("输入参数name", name);
		getParameters().put(name, value);
	}

	@Override
	public String getExecutor() {
		return executor;
	}

	@Override
	public String getExecuteContext() {
		return executeContext;
	}

}
