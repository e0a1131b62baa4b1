/*
 * Keeps one request context per thread in a ThreadLocal, created with the named model and the
 * session context, and removed explicitly when the request ends.
 */
package com.callavel.system.context;

import com.callavel.model.ModelUtils;

/**
 * 按线程保存请求上下文。
 */
public class ContextConfigImpl implements ContextConfig {
	private ThreadLocal<RequestContext> requestContext = new ThreadLocal<RequestContext>();

	public void createRequestContext(SessionContext sContext, String modelName, String dynamicLibDir) {
		// Creating again on the same thread replaces the previous context.
		requestContext.set(new RequestContextImpl(ModelUtils.getModel(modelName), dynamicLibDir, sContext));
	}

	public void removeRequestContext() {
		requestContext.remove();
	}

	/**
	 * 当前线程的请求上下文，没有时返回null。
	 */
	public RequestContext getRequestContext() {
		return requestContext.get();
	}
}
