/*
 * Creates and removes the request context for a model.
 */
package com.callavel.system.context;

public interface ContextConfig {
	public void createRequestContext(SessionContext sContext, String modelName, String dynamicLibDir);

	public void removeRequestContext();
}
