package com.callavel.system.context;

import javax.servlet.http.HttpSession;

public class SessionContextImpl extends ContextImpl implements SessionContext {
	/**
	 * Transient, so it is null after deserialization until setSession is called again.
	 */
	private transient HttpSession session;

	public SessionContextImpl() {
		super();
	}

	public SessionContextImpl(HttpSession session) {
		super();
		this.session = session;
	}
	
	public HttpSession getSession() {
		return session;
	}

	public String getSessionID() {
		// Requires a session to be set, or this throws NullPointerException.
		String sessionID = session.getId();
		// 只保留第一个"."之前的部分
		if (sessionID.contains(".")) {
			// For example, "abc123.node1" becomes "abc123".
			sessionID = sessionID.substring(0, sessionID.indexOf("."));
		}
		return sessionID;
	}


	@Override
	public void setSession(HttpSession session) {
		this.session = session;
	}
}
