/*
 * Immutable record of one login (session ID, user ID, name, login time and IP), plus an extension
 * map that callers can change through getExts.
 */
package com.callavel.system.context;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class User {
	private String sessionID;
	private String id;
	private String name;
	private Timestamp loginDate;
	private String loginIP;
	/**
	 * This initializer is overwritten by both constructors, because the five-argument constructor
	 * passes a new empty map.
	 */
	private Map<String, Object> exts = new HashMap<String, Object>();

	/**
	 * Parameter order is sessionID, then name, then id.
	 */
	public User(String sessionID, String name, String id, Timestamp loginDate,
			String loginIP) {
		this(sessionID, name, id, loginDate, loginIP, new HashMap<String, Object>());
	}
	
	public User(String sessionID, String name, String id, Timestamp loginDate,
			String loginIP, Map<String, Object> exts) {
		super();
		this.id = id;
		this.sessionID = sessionID;
		this.name = name;
		this.loginDate = loginDate;
		this.loginIP = loginIP;
		// Stores the caller's map itself, so later changes to it show through getExts.
		this.exts = exts;
	}

	public String getSessionID() {
		return sessionID;
	}

	public String getName() {
		return name;
	}

	public Timestamp getLoginDate() {
		return loginDate;
	}

	public String getLoginIP() {
		return loginIP;
	}

	public Map<String,Object> getExts() {
		return exts;
	}

	public String getID() {
		return id;
	}
}
