/*
 * Context bound to an HTTP session, whose session can be replaced.
 */
package com.callavel.system.context;

import java.io.Serializable;

import javax.servlet.http.HttpSession;

public interface SessionContext extends Context, Serializable {
	public HttpSession getSession();

	public String getSessionID();
	
	public void setSession(HttpSession session);
}
