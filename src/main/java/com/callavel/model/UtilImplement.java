/*
 * Holds the one registered implementation that ModelUtils delegates to for models, the request
 * context and action invocation. A subclass is built with a ContextConfig and publishes itself
 * through regist. Until then, instance() fails its check. A later regist call replaces the earlier
 * implementation for every caller.
 */
package com.callavel.model;

import com.callavel.model.exception.ModelException;
import com.callavel.system.context.ContextConfig;
import com.callavel.system.context.RequestContext;
import com.callavel.util.Utils;

import java.util.List;
import java.util.Map;

public abstract class UtilImplement {
	/**
	 * Static, so a single implementation is shared by all callers across the process.
	 */
	private static UtilImplement instance = null;

	private ContextConfig contextConfig = null;

	protected UtilImplement(ContextConfig contextConfig) {
		this.contextConfig = contextConfig;
	}

	public ContextConfig getContextConfig() {
		return contextConfig;
	}

	/**
	 * Overwrites any implementation registered earlier.
	 */
	protected static void regist(UtilImplement impl) {
		instance = impl;
	}

	public static UtilImplement instance() {
		// Fails with a message asking to confirm the model is loaded when regist has not yet run.
		Utils.check(Utils.isNotNull(instance), "UtilImplement还未被实例化，请确认模型已加载！");
		return instance;
	}

	public abstract Model getModel(String modelName);

	/**
	 * 获得当前请求的上下文
	 */
	public abstract RequestContext getRequestContext();

	public abstract List<Object> invokeActions(List<String> processNames, List<String> activityNames, List<String> actionNames, List<String> executors,
			List<String> modes, List<Object> argList) throws Exception;

	/**
	 * Same as the overload below, but with an explicit mode argument.
	 */
	public abstract Object invokeAction(String processName, String activityName, String actionName, String executor,
			String mode, Map<String, Object> args) throws ModelException;

	/**
	 * Same as the batch overload above, but without the list of modes.
	 */
	public abstract List<Object> invokeActions(List<String> processNames, List<String> activityNames, List<String> actionNames, List<String> executors,
			List<Object> argList) throws Exception;

	public abstract Object invokeAction(String processName, String activityName, String actionName, String executor,
			Map<String, Object> args) throws ModelException;

}
