/*
 * Static methods called by the example model's actions. Some only transform values, some invoke
 * other actions through ActionUtils, and some read the current request and session context. The
 * rest rebuild, query, update and save the PERSON table through model "/". Every context-reading
 * method assumes a request context already exists for the calling thread.
 */
package com.callavel.example;

import com.callavel.model.ModelUtils;
import com.callavel.system.action.ActionUtils;
import com.callavel.system.context.RequestContext;
import com.callavel.system.context.SessionContext;
import com.callavel.system.data.KSQL;
import com.callavel.system.data.Table;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 示例模型的操作代码。
 */
public class ExampleActions {

	public static Object echo(Object value) {
		return value;
	}

	public static String hello(String name, String greeting) {
		// Joins greeting and name with a full-width comma; a null greeting would be printed as the
		// text null.
		return greeting + "，" + name;
	}

	/**
	 * 调用hello一次，再批量调用hello和depth。
	 */
	public static List<Object> nested(String name) throws Exception {
		// The same immutable map is reused for both hello calls, while the batched depth call gets
		// null arguments.
		Map<String, Object> args = Collections.<String, Object>singletonMap("name", name);
		List<Object> result = new ArrayList<Object>();
		// The direct call adds one result and the batch adds two, so the list has three items, the
		// last being depth's text with nested as the root action.
		result.add(ActionUtils.invokeAction("/demo", "main", "hello", null, args));
		result.addAll(ActionUtils.invokeActions(Arrays.asList("/demo", "/demo"), Arrays.asList("main", "main"),
				Arrays.asList("hello", "depth"), Arrays.asList((String) null, null), Arrays.<Object>asList(args, null)));
		return result;
	}

	/**
	 * 本会话中调用本操作的次数，记在会话上下文中。
	 */
	public static int visits() {
		SessionContext session = ModelUtils.getRequestContext().getSessionContext();
		Integer visits = (Integer) session.get("visits");
		// Read-modify-write on the session map: the first call stores 1, and each later call in
		// the same session adds 1 to the stored Integer.
		session.put("visits", visits == null ? 1 : visits + 1);
		return (Integer) session.get("visits");
	}

	/**
	 * 根操作的名字和操作上下文栈的深度，如"nested/2"。
	 */
	public static String depth() {
		RequestContext context = ModelUtils.getRequestContext();
		// The stack size counts the action contexts open at this moment, so depth invoked directly
		// gives depth/1, and depth invoked from nested gives nested/2.
		return context.getRootActionContext().getAction().getName() + "/" + context.getActionContextStack().size();
	}

	/**
	 * 重建示例表PERSON，返回放入的行数。
	 */
	public static int init() throws Exception {
		// The transactional connection of model "/" is closed in finally whatever the statements
		// do, and DROP TABLE IF EXISTS lets init run again before each test.
		Connection conn = ModelUtils.getConnectionInTransaction("/");
		try {
			Statement statement = conn.createStatement();
			statement.execute("DROP TABLE IF EXISTS PERSON");
			statement.execute("CREATE TABLE PERSON (ID INT PRIMARY KEY, NAME VARCHAR(50), AGE INT, PARENT INT)");
			// executeUpdate returns the count of rows in the multi-row VALUES list, here 4.
			return statement.executeUpdate("INSERT INTO PERSON VALUES (1, '张三', 60, NULL), (2, '李四', 35, 1), (3, '王五', 30, 1), (4, '赵六', 8, 2)");
		} finally {
			conn.close();
		}
	}

	public static Table find(Integer minAge) {
		// :minAge is bound from the map, and rows are ordered by ID so that callers can address
		// them by position.
		return KSQL.select("SELECT ID, NAME, AGE, PARENT FROM PERSON WHERE AGE >= :minAge ORDER BY ID",
				Collections.<String, Object>singletonMap("minAge", minAge), "/", null);
	}

	public static int rename(Integer id, String name) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("name", name);
		// Returns the number of updated rows, which is 0 when no row has that id.
		return KSQL.executeUpdate("UPDATE PERSON SET NAME = :name WHERE ID = :id", params, "/", null);
	}

	public static int renameAndFail(Integer id, String name) {
		// The update runs before the throw, so whether the new name stays depends on how the
		// caller's transaction handles the exception.
		rename(id, name);
		throw new IllegalStateException("改名后失败");
	}

	/**
	 * 保存表中修改过的行，返回保存的行数saved和保存后表中的行数count。
	 */
	public static Map<String, Object> save(Table persons) {
		Map<String, Object> result = new HashMap<String, Object>();
		// save runs first so that countInDB sees the rows after edits and deletes are written; for
		// example, 4 rows with one deleted gives count 3.
		result.put("saved", persons.save("/"));
		result.put("count", persons.countInDB(null));
		return result;
	}
}
