/*
 * Edits, deletes and appends rows of the person table and saves them through the save action,
 * checking the saved count, update modes and a changed ID. Other tests build tables in memory to
 * follow row states and column removal, and parse data permission conditions.
 */
package com.callavel.system.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.callavel.example.ExampleTestCase;
import com.callavel.model.ModelUtils;
import com.callavel.model.exception.ModelException;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

public class TableTest extends ExampleTestCase {

	private static int saved(Table persons) {
		// The save action returns a map whose saved entry holds the number of rows written.
		return (Integer) ((Map<?, ?>) KSQLTest.invoke("save", "persons", persons)).get("saved");
	}

	@Test
	public void savesChangedRowsAndCounts() {
		KSQLTest.invoke("init");
		Table persons = KSQLTest.find();
		persons.getRow(1).setValue("NAME", "张大");
		persons.deleteRows(4);
		Row added = persons.appendRow();
		added.setValue("ID", 5);
		added.setValue("NAME", "孙七");
		added.setValue("AGE", 20);
		Map<?, ?> result = (Map<?, ?>) KSQLTest.invoke("save", "persons", persons);
		// One edit, one delete and one insert make 3 saved rows.
		assertEquals(3, result.get("saved"));
		assertEquals(4, result.get("count"));
		Table after = KSQLTest.find();
		assertEquals("张大", after.getRow(1).getValue("NAME"));
		assertNull(after.getRow(4));
		assertEquals("孙七", after.getRow(5).getValue("NAME"));
		// A column never set on the new row is stored as null.
		assertNull(after.getRow(5).getValue("PARENT"));
	}

	@Test
	public void whereAllMatchesOldValues() {
		KSQLTest.invoke("init");
		Table persons = KSQLTest.find();
		persons.getRow(2).setValue("NAME", "李二");
		persons.getRow(2).setOldValue("NAME", "别人");
		persons.setUpdateMode(UpdateMode.WHERE_ALL);
		// WHERE_ALL matches on old values, and the altered old NAME matches no stored row, so
		// nothing is saved; the row is still edited, and the retry under WHERE_VERSION, which does
		// not match on that old value, saves it.
		assertEquals(0, saved(persons));
		persons.setUpdateMode(UpdateMode.WHERE_VERSION);
		assertEquals(1, saved(persons));
	}

	@Test
	public void changedIdIsFoundByOldId() {
		KSQLTest.invoke("init");
		Table persons = KSQLTest.find();
		Row row = persons.getRow(3);
		row.setValue("ID", 30);
		row.setValue("PARENT", null);
		// The update locates the row by its old ID 3, so afterwards ID 3 is gone and ID 30 holds
		// the row.
		assertEquals(1, saved(persons));
		assertNull(KSQLTest.find().getRow(3));
		assertNull(KSQLTest.find().getRow(30).getValue("PARENT"));
	}

	@Test
	public void recordsRowStates() {
		Table table = TableUtils.createTable(ModelUtils.getRootModel(), Arrays.asList("ID", "NAME"), Arrays.asList("Integer", "String"));
		table.getProperties().put(Table.PROP_NAME_ROWID, "ID");
		// With recording off, the loading setValue calls leave the row NONE and unmodified;
		// recording is switched back on before the edits that must be tracked.
		table.setRecordState(false);
		Row loaded = table.appendRow();
		loaded.setValue("ID", 1);
		loaded.setValue("NAME", "a");
		table.setRecordState(true);
		assertEquals(ModifyState.NONE, loaded.getState());
		assertFalse(loaded.isModified("NAME"));

		loaded.setValue("NAME", "b");
		loaded.setValue("NAME", "c");
		assertEquals(ModifyState.EDIT, loaded.getState());
		assertTrue(loaded.isModified("NAME"));
		// After two edits the old value is still the first one, a, not b.
		assertEquals("a", loaded.getOldValue("NAME"));

		Row added = table.appendRow();
		added.setValue("ID", 2);
		assertEquals(ModifyState.NEW, added.getState());
		Iterator<Row> edited = table.iterator(ModifyState.EDIT);
		assertSame(loaded, edited.next());
		assertFalse(edited.hasNext());

		// Deleting the NEW row drops it at once, leaving one row, while the loaded row stays in
		// the table marked DELETE.
		table.deleteRows(2);
		assertEquals(1, table.size());
		table.deleteRows(1);
		assertEquals(ModifyState.DELETE, loaded.getState());

		// Column 2 is NAME, so positions here count from 1.
		table.deleteColumn(2);
		assertEquals(Arrays.asList("ID"), table.getColumnNames());
		assertSame(loaded, table.getRow("1"));
	}

	@Test(expected = ModelException.class)
	public void unknownColumnFails() {
		TableUtils.createTable(null, "ID").appendRow().setValue("NAME", "a");
	}

	@Test
	public void parsesDataPermission() {
		DataPermission permission = KSQL.parseDataPermission("Person.age >= 18", true);
		assertEquals(">=", permission.getOperator());
		// The qualifier before the dot is replaced by the given alias P.
		assertEquals("P.age >= 18", permission.getExpression(null, "P"));
		assertFalse(permission.match(null));
	}

	@Test(expected = ModelException.class)
	public void rejectsMalformedDataPermission() {
		KSQL.parseDataPermission("age >= 18", false);
	}
}
