/*
 * Keeps context data in a HashMap and tracks whether put or remove changed it since construction
 * or the last reset.
 */
package com.callavel.system.context;

import java.util.HashMap;
import java.util.Map;

public class ContextImpl implements Context {
	private Map<String, Object> data;
	private boolean dirty;

	public ContextImpl() {
		super();
		data = new HashMap<String, Object>();
		dirty = false;
	}

	public Object get(String key) {
		return data.get(key);
	}

	public void put(String key, Object value) {
		// Set before the write and on every put, even when the same value is stored again.
		dirty = true;
		data.put(key, value);
	}

	public Object remove(String key) {
		// Marked dirty even when the key was absent and nothing is removed.
		dirty = true;
		return data.remove(key);
	}

	public boolean containsKey(String key) {
		return data.containsKey(key);
	}

	public boolean isDirty() {
		return dirty;
	}
	
	public void reset(){
		dirty = false;
	}
}
