package com.callavel.system.context;

import com.callavel.model.Action;
import com.callavel.model.Activity;

import java.util.Map;

/**
 * Context for one action: it adds the owning process, activity, action, executor and parameters to
 * the key/value storage of Context.
 */
public interface ActionContext extends Context {
	/**
	 * 返回操作所属的Process对象
	 * 
	 * @return
	 */
	public com.callavel.model.Process getProcess();

	/**
	 * 返回操作所属的Activity对象
	 * 
	 * @return
	 */
	public Activity getActivity();

	/**
	 * 返回当前操作的对象
	 * 
	 * @return
	 */
	public Action getAction();

	/**
	 * 返回真实的执行者的名称
	 */
	public String getExecutor();

	/**
	 * 返回执行上下文对象
	 */
	public String getExecuteContext();

	/**
	 * 返回输入参数
	 * 
	 * @return
	 */
	public Map<String, Object> getParameters();

	/**
	 * 根据名称返回一个输入参数
	 * 
	 * @param name
	 * @return
	 */
	public Object getParameter(String name);

	/**
	 * 返回操作的返回对象
	 * 
	 * @return
	 */
	public Object getActionResult();

	/**
	 * 设置当前的操作的返回结果
	 * 
	 * @param actionResult
	 */
	public void setActionResult(Object actionResult);

	/**
	 * Writes into the same parameter collection that getParameters() and getParameter() read.
	 */
	public void setParameter(String name, Object value);
}
