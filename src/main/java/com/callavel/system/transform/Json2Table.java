/*
 * Builds a Table from a JSON table object: it checks that "@type" is table, reads the "userdata"
 * entries into a RowsInfo describing columns, row id and update mode, creates the table with
 * Row2Table.createTable, then appends one Row per entry of "rows". Each row's state, id and column
 * values come from its own "userdata" and column objects, where a column's "changed" flag and
 * "originalValue" give the modified state and old value.
 */
package com.callavel.system.transform;

import com.callavel.model.exception.ModelException;
import com.callavel.system.data.ModifyState;
import com.callavel.system.data.Row;
import com.callavel.system.data.Table;
import com.callavel.system.data.TableMetaData;
import com.callavel.system.data.UpdateMode;
import com.callavel.util.Utils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json2Table {
	public Table transform(JSONObject tableData) throws Exception {
		if (null == tableData || !"table".equals(tableData.getString("@type"))) {
			String error = "Invalid table data: " + tableData;
			RequestTransform.logger.error(error);
			throw new ModelException(error);
		}
		
		RowsInfo rowsInfo = parseTableInfo(tableData);
		
		UpdateMode updateMode = null;
		// Only the exact value whereAll selects WHERE_ALL; any other or missing mode means
		// WHERE_VERSION.
		if ("whereAll".equals(rowsInfo.getUpdateMode())){
			updateMode = UpdateMode.WHERE_ALL;
		}else{
			updateMode = UpdateMode.WHERE_VERSION;
		}
		
		Table table = Row2Table.createTable(rowsInfo, updateMode);
		// Recording is off only while rows are filled and is switched back on in finally, even
		// when a row fails.
		table.setRecordState(false);
		try {
			JSONArray rows = tableData.getJSONArray("rows");
			for(int i=0;i<rows.length();i++){
				fillRow(table, rowsInfo, (JSONObject)rows.get(i));
			}
		}finally {
			table.setRecordState(true);
		}	
		return table;
	}

	private RowsInfo parseTableInfo(JSONObject tableData) throws JSONException {
		RowsInfo rowsInfo = new RowsInfo();
		// urlEncoded is fixed to false for JSON input; every userdata entry is read as a string
		// and passed to addUserData.
		rowsInfo.urlEncoded = false;
		JSONObject userdata = tableData.getJSONObject("userdata");
		Iterator<String> keys = userdata.keys();
		while (keys.hasNext()){
			String key = keys.next();
			rowsInfo.addUserData(key, userdata.getString(key));
		}
		return rowsInfo;
	}
	
	private ModifyState getRecordState(JSONObject rowData) throws JSONException{
		JSONObject userdata = rowData.getJSONObject("userdata");
		if (null != userdata) {
			return TransformUtils.transToType(userdata.getString("recordState"));
		} else {
			return null;
		}
	}
	
	private boolean isChanged(JSONObject colData) throws JSONException{
		if (null != colData) {
			return "1".equals(colData.getString("changed"));
		} else {
			return false;
		}
	}
	
	private Object transValue(JSONObject colData, String type) throws Exception{
		if (null != colData) {
			Object v = SimpleTransform.transJsonToObject(colData.get("value"));
			if (null != v) {
				// The value is turned into text and converted again by the column's type; a null
				// value stays null.
				return SimpleTransform.transToObj(type, v+"");
			}
			return v;
		} else {
			return null;
		}
	}
	
	private Object transOriginalValue(JSONObject colData, String type) throws Exception{
		if (null != colData) {
			Object v = SimpleTransform.transJsonToObject(colData.get("originalValue"));
			if (null != v) {
				return SimpleTransform.transToObj(type, v+"");
			}
			return v;
		} else {
			return null;
		}
	}
	
	private void fillRow(Table table, RowsInfo rowsInfo, JSONObject rowData) throws Exception{
		JSONObject userdata = rowData.getJSONObject("userdata");

		ModifyState state = getRecordState(rowData);
		if(Utils.isNull(state)){
			String error = "row 中必须指定数据状态，row:"+rowData;
			RequestTransform.logger.error(error);
			throw new ModelException(error);
		}
		
		JSONObject rowid = userdata.getJSONObject("id");
		Object rowIdValue = transValue(rowid, rowsInfo.getRowidType());
		// New rows need no id value and never count as changed; every other state must carry an id
		// value, otherwise the row is rejected before it is appended.
		boolean isNew = ModifyState.NEW.equals(state);
		boolean rowIdChanged = !isNew && isChanged(rowid);
		
		if (!isNew && Utils.isNull(rowIdValue)) {
			String error = "row 必须有id属性，row:"+rowData;
			RequestTransform.logger.error(error);
			throw new ModelException(error);
		}

		TableMetaData metaData = table.getMetaData();
		Row row = table.appendRow();
		row.setState(state);
		
		// The id column is set when the id has a value or changed; its old value is recorded only
		// when changed, and nothing is set if the id column name is empty.
		if (rowIdChanged || !Utils.isNull(rowIdValue)) {
			String rowColumnName = rowsInfo.getRowidName();
			if (Utils.isNotEmptyString(rowColumnName)) {
				if (!isNew) {
					row.setModifiedState(rowColumnName, rowIdChanged);
				}
				row.setValue(rowColumnName, rowIdValue);
				if (rowIdChanged) {
					row.setOldValue(rowColumnName, transOriginalValue(rowid, rowsInfo.getRowidType()));
				}
			}
		}

		for (String columnName : rowsInfo.getColumnNames()) {
			// A column missing from the row object gives null: its value is set to null and it is
			// never marked changed.
			JSONObject col = rowData.has(columnName) ? rowData.getJSONObject(columnName) : null;
			// Blob columns are skipped entirely, so they keep whatever appendRow gave them.
			if ("Blob".equalsIgnoreCase(metaData.getColumnMetaData(columnName).getType())) {
				continue;
			}
			boolean modified = !isNew && isChanged(col);
			if (!isNew) {
				row.setModifiedState(columnName, modified);
			}
			row.setValue(columnName, transValue(col, findColumnType(columnName, rowsInfo)));
			if (modified) {
				row.setOldValue(columnName, transOriginalValue(col, findColumnType(columnName, rowsInfo)));
			}

		}
	}
	
	/**
	 * Column types are looked up by position in the parallel name and type lists; an unknown name
	 * falls back to String.
	 */
	private String findColumnType(String columnName, RowsInfo rowsInfo){
		List<String> columnNames = rowsInfo.getColumnNames();
		List<String> columnTypes = rowsInfo.getColumnTypes();
		int size = columnNames.size();
		for(int i=0;i<size;i++){
			if (columnName.equals(columnNames.get(i))) {
				return columnTypes.get(i);
			}
		}
		return "String";
	}
}
