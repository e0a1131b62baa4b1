/*
 * Checks that UserManager lists one entry per distinct user ID and address pair, whatever the
 * session: four sessions give three pairs.
 */
package com.callavel.system.context;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;

import org.junit.Test;

public class UserManagerTest {

	@Test
	public void listsEachUserAndAddressOnce() {
		UserManager manager = UserManager.instance();
		Timestamp now = new Timestamp(System.currentTimeMillis());
		manager.addUser(new User("s1", "张三", "u1", now, "10.0.0.1"));
		manager.addUser(new User("s2", "张三", "u1", now, "10.0.0.1"));
		manager.addUser(new User("s3", "张三", "u1", now, "10.0.0.2"));
		manager.addUser(new User("s4", "李四", "u2", now, "10.0.0.1"));
		assertEquals(3, manager.getUsers().size());
		// s1 and s2 share user and address, so removing the other two sessions leaves one entry
		// even though two sessions remain.
		manager.removeUser("s3");
		manager.removeUser("s4");
		assertEquals(1, manager.getUsers().size());
		assertEquals("u1", manager.getUsers().get(0).getID());
	}
}
