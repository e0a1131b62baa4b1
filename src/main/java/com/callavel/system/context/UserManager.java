/*
 * Process-wide registry of logged-in users keyed by session ID, with synchronized access to the
 * shared map.
 */
package com.callavel.system.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserManager {
	private Map<String, User> users = new HashMap<String, User>();
	
	private static UserManager sharedInstance = new UserManager();
	
	public static UserManager instance(){
		return sharedInstance;
	}
	
	public synchronized void addUser(User user){
		// A second user with the same session ID replaces the first.
		users.put(user.getSessionID(), user);
	}
	
	public synchronized void removeUser(String sessionID){
		users.remove(sessionID);
	}
	
	public synchronized List<User> getUsers(){
		List<User> result = new ArrayList<User>();
		Set<String> set = new HashSet<String>();
		for(User u : users.values()){
			// Users sharing ID and login IP count once; which session is kept depends on HashMap
			// iteration order.
			String key = u.getID() + "-" + u.getLoginIP();
			if(!set.contains(key)){
				set.add(key);
				result.add(u);
			}
		}
		return result;
	}
}
