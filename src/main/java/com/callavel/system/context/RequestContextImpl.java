/*
 * Holds per-request state: the root model, the session context and the dynamic class directory,
 * fixed at construction. It also keeps a stack of action contexts, whose top is the current action
 * and whose bottom is the root action, and one Transaction per request. The stack and the
 * Transaction are both created on first access.
 */
package com.callavel.system.context;

import com.callavel.model.Model;
import com.callavel.system.data.Transaction;
import com.callavel.util.Utils;

import java.util.Stack;

public class RequestContextImpl extends ContextImpl implements RequestContext {

	private Stack<ActionContext> actionContextStack;
	private Model rootModel;
	private SessionContext sessionContext;
	private Transaction transaction;
	private String dynamicLibDir;

	public RequestContextImpl(Model rootModel, String dynamicLibDir, SessionContext sContext) {
		super();
		this.rootModel = rootModel;
		this.dynamicLibDir = dynamicLibDir;
		this.sessionContext = sContext;
	}

	@Override
	public SessionContext getSessionContext() {
		return sessionContext;
	}

	public ActionContext getActionContext() {
		// Stack.peek throws EmptyStackException when no action context has been pushed.
		return getActionContextStack().peek();
	}

	public Stack<ActionContext> getActionContextStack() {
		if (Utils.isNull(actionContextStack))
			actionContextStack = new Stack<ActionContext>();
		return actionContextStack;
	}

	public ActionContext getRootActionContext() {
		// The first element is the bottom of the stack; it throws NoSuchElementException when the
		// stack is empty.
		return getActionContextStack().firstElement();
	}

	public Model getRootModel() {
		return rootModel;
	}

	public Transaction getTransaction() {
		// Created once and reused for later calls in the same request.
		if (Utils.isNull(transaction))
			transaction = new Transaction();
		return transaction;
	}

	@Override
	public String getDynamicLibDir() {
		return dynamicLibDir;
	}
}
