/*
 * Keeps rows in a list, column definitions in a TableMetaDataImpl and free-form properties in a
 * map, and hands save and countInDB to the SqlTableUtilsImpl it was built with. The recordState
 * flag decides whether appended rows start as NEW or NONE and whether RowImpl.setValue tracks old
 * values. It also decides whether deleteRows removes rows or marks them. Lookups by row ID read
 * the row ID property on every call.
 */
package com.callavel.system.data;

import com.callavel.model.Model;
import com.callavel.model.ModelUtils;
import com.callavel.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 内存中的表结构对象。行ID列由属性sys.rowid指定；开启状态记录时，新加的行是NEW，删除的行是DELETE，
 * NEW的行直接去掉。保存和统计由创建它的SqlTableUtilsImpl完成，数据权限不起作用。
 *
 */
public class TableImpl implements Table {
	private Model model;
	private SqlTableUtilsImpl utils;
	private Map<String, Object> properties = new HashMap<String, Object>();
	private TableMetaDataImpl metaData = new TableMetaDataImpl();
	private List<RowImpl> rows = new ArrayList<RowImpl>();
	/**
	 * Defaults to WHERE_VERSION, so saves locate records by ID alone unless setUpdateMode changes
	 * it.
	 */
	private UpdateMode updateMode = UpdateMode.WHERE_VERSION;
	private boolean recordState = true;

	public TableImpl(Model model, SqlTableUtilsImpl utils) {
		this.model = model;
		this.utils = utils;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	public TableMetaData getMetaData() {
		return metaData;
	}

	public Model getModel() {
		return model;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	public Collection<String> getColumnNames() {
		return metaData.getColumnNames();
	}

	public int getColumnCount() {
		return getColumnNames().size();
	}

	private String getIdColumn() {
		String result = (String) properties.get(PROP_NAME_ROWID);
		// getRow(id), getRows(id) and deleteRows all depend on this property being set.
		Utils.checkNotEmptyString("表的行ID列", result);
		return result;
	}

	public Row getRow(Object id) {
		return getRow(getIdColumn(), id);
	}

	public Collection<Row> getRows(Object id) {
		return getRows(getIdColumn(), id);
	}

	public Row getRow(String fieldName, Object value) {
		Collection<Row> result = getRows(fieldName, value);
		// Returns the first match in row order, or null when there is none.
		return result.isEmpty() ? null : result.iterator().next();
	}

	/**
	 * 值按文本比较，所以树的父行ID可以是配置中的文本。
	 */
	public Collection<Row> getRows(String fieldName, Object value) {
		List<Row> result = new ArrayList<Row>();
		for (Row row : rows) {
			Object rowValue = row.getValue(fieldName);
			// Null matches only null. Other values are compared by toString, so Integer 5 matches
			// the String "5" and also Long 5.
			if (Utils.isNull(value) ? Utils.isNull(rowValue) : Utils.isNotNull(rowValue) && value.toString().equals(rowValue.toString()))
				result.add(row);
		}
		return result;
	}

	public Iterator<Row> iterator() {
		// Iterates over a copy, so rows can be appended or deleted while iterating.
		return new ArrayList<Row>(rows).iterator();
	}

	public Iterator<Row> iterator(ModifyState... rowStatus) {
		List<Row> result = new ArrayList<Row>();
		for (Row row : rows) {
			// States are matched with equals; if no states are given, nothing is returned.
			if (Arrays.asList(rowStatus).contains(row.getState()))
				result.add(row);
		}
		return result.iterator();
	}

	public void addColumn(String name, String type) {
		metaData.addColumn(name, type);
	}

	/**
	 * 新列的类型是Object。
	 */
	public void addColumns(String... columns) {
		for (String column : columns)
			addColumn(column, ColumnTypes.OBJECT);
	}

	/**
	 * @param index 从1开始的列索引
	 */
	public void deleteColumn(int index) {
		Utils.check(index >= 1 && index <= getColumnCount(), "列索引超出范围：", index);
		// Uses insertion order, so index 2 with columns [fid, fname, age] deletes fname.
		deleteColumn(new ArrayList<String>(getColumnNames()).get(index - 1));
	}

	public void deleteColumn(String name) {
		metaData.deleteColumn(name);
		for (RowImpl row : rows)
			row.removeValue(name);
	}

	public Row appendRow() {
		// With record state off, new rows are NONE and are skipped by save.
		RowImpl row = new RowImpl(this, recordState ? ModifyState.NEW : ModifyState.NONE);
		rows.add(row);
		return row;
	}

	/**
	 * @param params 列名到值的Map
	 */
	public Row appendRow(Object params) {
		Utils.check(params instanceof Map, "行数据必须是列名到值的Map：", params);
		Row row = appendRow();
		// Keys are cast to String and each must be an existing column. With record state on, every
		// field set here is also marked modified with a null old value.
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet())
			row.setValue((String) entry.getKey(), entry.getValue());
		return row;
	}

	public void deleteRows(Object rowID) {
		// getRows returns a separate list, so removing from rows inside the loop is allowed. With
		// record state off, even loaded rows are removed outright and so are never deleted by
		// save.
		for (Row row : getRows(rowID)) {
			if (!recordState || row.getState().isNew())
				rows.remove(row);
			else
				row.setState(ModifyState.DELETE);
		}
	}

	public UpdateMode getUpdateMode() {
		return updateMode;
	}

	public void setUpdateMode(UpdateMode mode) {
		this.updateMode = mode;
	}

	public boolean isRecordState() {
		return recordState;
	}

	public void setRecordState(boolean yes) {
		this.recordState = yes;
	}

	public int size() {
		return rows.size();
	}

	public int save(Model stateMachine) {
		// The argument only chooses the model whose connection SqlTableUtilsImpl.save uses.
		return utils.save(this, stateMachine);
	}

	public int save(String modelName) {
		return save(ModelUtils.getModel(modelName));
	}

	public int save(Model stateMachine, Model dpModel, boolean addcolumn, boolean checkPermission) {
		// The permission and add-column arguments are not used.
		return save(stateMachine);
	}

	public int save(Model stateMachine, Model dpModel, List<DataPermission> insertPermissions,
			List<DataPermission> updatePermissions, List<DataPermission> deletePermissions, boolean addcolumn,
			boolean checkPermission) {
		return save(stateMachine);
	}

	public int countInDB(Model stateMachine) {
		// Counts the records in the database table, not in memory.
		return utils.countInDB(this, stateMachine);
	}
}
