/*
 * Holds one row's field values, the value each field had before its first recorded change, the set
 * of changed field names, and a modify state. setValue checks the owning table's column list and
 * uses the table's record-state flag to decide whether to track the change.
 */
package com.callavel.system.data;

import com.callavel.util.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 记录集中的一行。
 *
 */
public class RowImpl implements Row {
	private Table table;
	private ModifyState state;
	private Map<String, Object> values = new HashMap<String, Object>();
	private Map<String, Object> oldValues = new HashMap<String, Object>();
	private Set<String> modified = new HashSet<String>();

	public RowImpl(Table table, ModifyState state) {
		this.table = table;
		this.state = state;
	}

	public Table getTable() {
		return table;
	}

	public ModifyState getState() {
		return state;
	}

	public void setState(ModifyState state) {
		this.state = state;
	}

	public Object getValue(String name) {
		return values.get(name);
	}

	public void setValue(String name, Object value) {
		Utils.check(table.getMetaData().containsColumn(name), "列[", name, "]不存在！");
		if (table.isRecordState()) {
			// Only the first change stores an old value. Setting a field from 1 to 2 to 3 keeps
			// old value 1 until setModifiedState(name, false) clears the mark; the next setValue
			// then records 3 as the old value.
			if (!isModified(name)) {
				oldValues.put(name, values.get(name));
				modified.add(name);
			}
			state = state.receive(ModifyState.EDIT);
		}
		values.put(name, value);
	}

	public Object getOldValue(String name) {
		return oldValues.get(name);
	}

	public void setOldValue(String name, Object value) {
		oldValues.put(name, value);
	}

	public boolean isModified(String name) {
		return modified.contains(name);
	}

	public void setModifiedState(String name, boolean modified) {
		if (modified)
			this.modified.add(name);
		else
			this.modified.remove(name);
	}

	/**
	 * Package-private; TableImpl.deleteColumn calls it to drop a column's value, old value and
	 * modified mark from each row.
	 */
	void removeValue(String name) {
		values.remove(name);
		oldValues.remove(name);
		modified.remove(name);
	}
}
