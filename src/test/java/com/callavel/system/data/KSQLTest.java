/*
 * Runs the person actions of the /demo process and KSQL selects against the example data, checking
 * result metadata and that the request transaction commits when an action ends normally but rolls
 * back when it throws. The reset in init runs before each test, so every test starts from the same
 * rows.
 */
package com.callavel.system.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callavel.example.ExampleTestCase;
import com.callavel.model.exception.ModelException;
import com.callavel.system.action.ActionUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class KSQLTest extends ExampleTestCase {

	/**
	 * Reads the varargs as alternating name and value pairs, so callers must pass an even count.
	 */
	static Object invoke(String action, Object... nameValues) {
		Map<String, Object> args = new HashMap<String, Object>();
		for (int i = 0; i < nameValues.length; i += 2)
			args.put((String) nameValues[i], nameValues[i + 1]);
		return ActionUtils.invokeAction("/demo", "person", action, null, args);
	}

	static Table find() {
		return (Table) invoke("find");
	}

	@Before
	public void init() {
		// The init action must return 4 every time the data is reset.
		assertEquals(4, invoke("init"));
	}

	@Test
	public void selectsWithParameter() {
		Table persons = (Table) invoke("find", "minAge", 30);
		assertEquals(3, persons.size());
		assertEquals("ID", persons.getProperties().get(Table.PROP_NAME_ROWID));
		assertEquals("PERSON", persons.getMetaData().getColumnMetaData("ID").getDefine());
		assertEquals("NAME", persons.getMetaData().getColumnMetaData("NAME").getDefine());
		assertEquals(ColumnTypes.INTEGER, persons.getMetaData().getColumnMetaData("AGE").getType());
		assertEquals("李四", persons.getRow(2).getValue("NAME"));
		assertEquals(ModifyState.NONE, persons.getRow(2).getState());
		assertNull(persons.getRow(4));
	}

	@Test
	public void updateCommitsWhenRootActionEnds() {
		assertEquals(1, invoke("rename", "id", 2, "name", "李二"));
		assertEquals(Status.COMMITTED, ActionUtils.getRequestContext().getTransaction().getStatus());
		assertEquals("李二", find().getRow(2).getValue("NAME"));
	}

	@Test
	public void updateRollsBackWhenActionFails() {
		try {
			invoke("renameAndFail", "id", 2, "name", "李二");
			fail();
		} catch (ModelException e) {
			// The action's own IllegalStateException arrives as the cause of a ModelException.
			assertTrue(e.getCause() instanceof IllegalStateException);
		}
		// After the rollback the stored name is still the one from the reset.
		assertEquals(Status.ROLLEDBACK, ActionUtils.getRequestContext().getTransaction().getStatus());
		assertEquals("李四", find().getRow(2).getValue("NAME"));
	}

	@Test(expected = ModelException.class)
	public void missingParameterFails() {
		// An empty parameter map leaves :age unbound, and the select must fail instead of running.
		KSQL.select("SELECT ID FROM PERSON WHERE AGE > :age", new HashMap<String, Object>(), "/", null);
	}

	@Test
	public void quotedColonIsNoParameter() {
		// The colon sits inside a string literal, so no parameter is looked for and a null map is
		// accepted; the literal matches no name, giving zero rows.
		assertEquals(0, KSQL.select("SELECT ID FROM PERSON WHERE NAME = ':name'", null, "/", null).size());
	}
}
