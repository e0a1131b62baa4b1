package com.callavel.system.context;

import com.callavel.model.Model;
import com.callavel.system.data.Transaction;

import java.util.Stack;

/**
 * Request-scoped context that holds the action context stack, root model, transaction, session
 * context and dynamic class directory.
 */
public interface RequestContext extends Context {
	/**
	 * 返回该action的上下文对象的堆栈。
	 * 
	 * @return
	 */
	public Stack<ActionContext> getActionContextStack();

	/**
	 * 从该请求对应的上下文堆栈
	 * 
	 * @return 上下文对象
	 */
	public ActionContext getActionContext();

	/**
	 * 返回根操作的上下文对象。
	 * 
	 * @return 根操作的上下文对象
	 */
	public ActionContext getRootActionContext();

	/**
	 * 返回操作的模型对象
	 * 
	 * @return 操作的模型对象
	 */
	public Model getRootModel();

	/**
	 * 返回事务
	 */
	public Transaction getTransaction();

	/**
	 * 返回会话上下文
	 */
	public SessionContext getSessionContext();

	/**
	 * 获取一个目录，该目录用来存放动态class。
	 * 
	 * @return 目录的url字符串
	 */
	public String getDynamicLibDir();
}
