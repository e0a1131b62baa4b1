/*
 * Converts tables to JSON with Table2Json, checking that row-tree output nests rows under their
 * parent and that column relation metadata follows the requested column sequence.
 */
package com.callavel.system.transform;

import static org.junit.Assert.assertEquals;

import com.callavel.example.ExampleTestCase;
import com.callavel.system.data.Table;
import com.callavel.system.data.TableUtils;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class Table2JsonTest extends ExampleTestCase {

	private static JSONObject transform(Table table, String translateParameter) throws Exception {
		// The parameter JSON becomes a map for a json TransformConfig, and the output's string
		// form is parsed back so the tests can walk it as JSON.
		TransformConfig config = TransformConfig.createTransformConfig(TransformUtils.toMap(new JSONObject(translateParameter)), "json", null);
		return new JSONObject(new Table2Json().transform(table, config).toString());
	}

	private static Table table(String... columns) {
		// Every column is typed Integer, and ID is marked as the row ID column.
		Table table = TableUtils.createTable(null, Arrays.asList(columns), Collections.nCopies(columns.length, "Integer"));
		table.getProperties().put(Table.PROP_NAME_ROWID, "ID");
		return table;
	}

	@Test
	public void newRowWithoutIdIsALeafOfTheTree() throws Exception {
		Table table = table("ID", "PARENT");
		table.appendRow().setValue("ID", 1);
		// The second row has a PARENT of 1 but no ID; it must nest under the first row and carry
		// an empty rows array of its own.
		table.appendRow().setValue("PARENT", 1);
		JSONArray top = transform(table, "{\"data-type\":\"row-tree\",\"tree-parent-relation\":\"PARENT\"}").getJSONArray("rows");
		assertEquals(1, top.length());
		JSONArray children = top.getJSONObject(0).getJSONArray("rows");
		assertEquals(1, children.length());
		assertEquals(0, children.getJSONObject(0).getJSONArray("rows").length());
	}

	@Test
	public void emptyDefineKeepsRelationsInLine() throws Exception {
		Table table = table("ID", "NAME", "AGE");
		table.getMetaData().getColumnMetaData("NAME").setDefine("");
		table.getMetaData().getColumnMetaData("AGE").setDefine("AGE");
		JSONObject userdata = transform(table, "{\"sequence\":\"NAME,AGE\"}").getJSONObject("userdata");
		// NAME's empty define is written as EXPRESS while relationAlias keeps the column names, so
		// both lists hold one entry per column in sequence order.
		assertEquals("EXPRESS,AGE", userdata.getString("relations"));
		assertEquals("NAME,AGE", userdata.getString("relationAlias"));
	}
}
