/*
 * Turns a Table and a TransformConfig into a JSONObject with "@type", a table "userdata" map and a
 * "rows" list. transform builds the root, and may add a virtual root node whose "rows" list takes
 * every real row. writeTableInfo fills the table userdata with id-column facts, three
 * position-aligned relation strings and the table properties. Rows are then added flat by addRows,
 * or nested by addTreeRows and addChildRows. Each row passes through rowToMap, and every cell
 * becomes a {value, originalValue, changed} map from putChangedValue.
 */
package com.callavel.system.transform;

import com.callavel.model.exception.ModelException;
import com.callavel.system.data.ColumnMetaData;
import com.callavel.system.data.ModifyState;
import com.callavel.system.data.Row;
import com.callavel.system.data.Table;
import com.callavel.system.data.TableMetaData;
import com.callavel.system.data.UpdateMode;
import com.callavel.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Table2Json {
	public Object transform(Table t, TransformConfig config) {
		try {
			// A null config is replaced by defaults, so callers may omit it.
			if (Utils.isNull(config)) {
				config = new TransformConfig();
			}
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("@type", "table");
			List<Object> data = new ArrayList<Object>();
			result.put("rows", data);

			String treeVRoot = config.getRowsConfig().getTreeVRoot();
			String treeVRootLabel = config.getRowsConfig().getTreeVRootLabel();
			// Both values must be non-empty. The local data is then re-pointed at the virtual
			// root's own list, so every row added later nests one level under it.
			if (Utils.isNotEmptyString(treeVRoot) && Utils.isNotEmptyString(treeVRootLabel)) {
				Map<String, Object> treeRoot = new HashMap<String, Object>();
				data.add(treeRoot);
				Map<String, Object> treeRootUserData = new HashMap<String, Object>();
				treeRoot.put("userdata", treeRootUserData);
				putChangedValue(treeRootUserData, "id", treeVRoot, null, false);
				putChangedValue(treeRoot, Table2Row.getFirstColumnName(t, config), treeVRootLabel, null, false);

				data = new ArrayList<Object>();
				treeRoot.put("rows", data);
			}
			// A null table still yields "@type" and "rows", which holds either nothing or only the
			// virtual root.
			if (Utils.isNotNull(t)) {
				if (Utils.isNotEmptyString(config.getRowsConfig().getTreeParent()))
					result.put("parent", config.getRowsConfig().getTreeParent());
				if (Utils.isNotEmptyString(config.getRowsConfig().getTreeSpreadParentRelation())) {
					result.put("treeParentRelation", config.getRowsConfig().getTreeSpreadParentRelation());
				}

				Map<String, Object> tableUserdata = new HashMap<String, Object>();
				result.put("userdata", tableUserdata);
				writeTableInfo(t, config, tableUserdata);
				// A data type other than ROW_LIST or ROW_TREE writes no rows, but the userdata is
				// still filled.
				if (TransformType.ROW_LIST.equals(config.getRowsConfig().getDataType())) {
					addRows(t, config, data);
				} else if (TransformType.ROW_TREE.equals(config.getRowsConfig().getDataType())) {
					addTreeRows(t, config, data);
				}
			}

			return new JSONObject(result);
		} catch (Exception e) {
			// Any failure, including the ModelException from a missing id column, is wrapped again
			// here.
			throw new ModelException("table转换json失败", e);
		}
	}

	private void writeTableInfo(Table dt, TransformConfig config, Map<String, Object> root) {
		TableMetaData metaData = dt.getMetaData();
		String idColumn = (String) dt.getProperties().get(Table.PROP_NAME_ROWID);
		// A configured id column that is absent from the metadata aborts the whole transform, but
		// only when id output is enabled.
		if (config.isTransformIdColumn() && Utils.isNotEmptyString(idColumn)) {
			if (!metaData.containsColumn(idColumn)) {
				String msg = "Table idColumn[" + idColumn + "]不存在";
				ResponseTransform.logger.error(msg);
				throw new ModelException(msg);
			}
		}

		if (Utils.isNotNull(dt.getModel())) {
			root.put("model", dt.getModel().getFullName());
		}
		if (config.isCellNameByRelation()) {
			root.put("cellnameByRelation", true);
		}
		if (config.isTransformIdColumn() && Utils.isNotEmptyString(idColumn)) {
			ColumnMetaData cm = metaData.getColumnMetaData(idColumn);
			root.put("idColumnName", idColumn);
			root.put("idColumnType", cm.getType());
			root.put("idColumnDefine", cm.getDefine());
		}
		// Every update mode other than WHERE_ALL is reported as "whereVersion".
		root.put("updateMode", UpdateMode.WHERE_ALL.equals(dt.getUpdateMode()) ? "whereAll" : "whereVersion");

		String relations = "";
		String relationTypes = "";
		String relationAlias = "";
		// For example, take sequence "id,name,x" with id column "id", where name has define N and
		// type String and x is not a column. This gives relations "N,EXPRESS", relationTypes
		// "String,String" and relationAlias "name,x", the same three positions as the cells.
		if (Utils.isNotEmptyString(config.getRowsConfig().getSequence())) {
			for (String column : config.getRowsConfig().getSequence().split(",")) {
				ColumnMetaData cm = null;
				if (metaData.containsColumn(column)) {
					cm = metaData.getColumnMetaData(column);
				}
				String define = "EXPRESS";
				String type = "String";
				if (Utils.isNotNull(cm)) {
					define = cm.getDefine();
					type = cm.getType();
				}
				if (Utils.isEmptyString(define)) {
					define = "EXPRESS";
				}
				// The id column is left out of the relation strings whether or not id output is
				// enabled.
				if (!column.equals(idColumn)) {
					relations += Utils.isNotEmptyString(relations) ? ("," + define) : define;
					relationTypes += Utils.isNotEmptyString(relationTypes) ? ("," + type) : type;
					relationAlias += Utils.isNotEmptyString(relationAlias) ? ("," + column) : column;
				}
			}
		} else {
			for (ColumnMetaData cm : metaData.getColumnMetaDatas()) {
				String name = cm.getName();
				if (!name.equals(idColumn)) {
					String s = cm.getDefine();
					if (Utils.isEmptyString(s)) {
						s = "EXPRESS";
					}
					relations += Utils.isNotEmptyString(relations) ? ("," + s) : s;
					relationTypes += Utils.isNotEmptyString(relationTypes) ? ("," + cm.getType()) : cm.getType();
					relationAlias += Utils.isNotEmptyString(relationAlias) ? ("," + name) : name;
				}
			}
		}
		root.put("relations", relations);
		root.put("relationTypes", relationTypes);
		root.put("relationAlias", relationAlias);
		// add properties
		for (String key : dt.getProperties().keySet()) {
			root.put(key, dt.getProperties().get(key));
		}
	}

	/**
	 * Replaces any existing entry under name. changed is written as the string "1" or "0", and
	 * callers ignore the returned map.
	 */
	private Map<String, Object> putChangedValue(Map<String, Object> root, String name, Object value, Object oldValue, boolean changed) throws JSONException {
		Map<String, Object> data = new HashMap<String, Object>();
		root.put(name, data);
		data.put("value", SimpleTransform.transObjectToJson(value));
		data.put("originalValue", SimpleTransform.transObjectToJson(oldValue));
		data.put("changed", changed ? "1" : "0");

		return data;
	}

	/**
	 * row 转换为 map
	 */
	private Map<String, Object> rowToMap(Row row, TransformConfig config) throws JSONException {
		Map<String, Object> result = new HashMap<String, Object>();
		Map<String, Object> userdata = new HashMap<String, Object>();
		result.put("userdata", userdata);
		TableMetaData metaData = row.getTable().getMetaData();

		// id
		String idColumn = (String) row.getTable().getProperties().get(Table.PROP_NAME_ROWID);
		// The same check as writeTableInfo, repeated for each row.
		if (config.isTransformIdColumn() && Utils.isNotEmptyString(idColumn)) {
			if (!metaData.containsColumn(idColumn)) {
				String msg = "Table idColumn[" + idColumn + "]不存在";
				ResponseTransform.logger.error(msg);
				throw new ModelException(msg);
			}
		}
		if (config.isTransformIdColumn() && Utils.isNotEmptyString(idColumn)) {// 要求输出id且表格定义了id列
			boolean isModify = false;
			Object oldValue = null;
			// The id is flagged as changed only when modified, so a new row's id is not flagged,
			// unlike its other cells.
			if (row.isModified(idColumn)) {
				isModify = true;
				oldValue = row.getOldValue(idColumn);
			}
			putChangedValue(userdata, "id", row.getValue(idColumn), oldValue, isModify);
		}
		// recordState
		userdata.put("recordState", TransformUtils.transToType(row.getState()));

		Object value = null;
		boolean isModify = false;
		Object oldValue = null;

		// In a new row every written cell is flagged as changed with a null originalValue; other
		// rows carry the old value only for modified columns.
		boolean isNewRow = ModifyState.NEW.equals(row.getState());
		if (Utils.isNotEmptyString(config.getRowsConfig().getSequence())) {
			// Unlike the branch without a sequence, this loop does not skip the id column, so the
			// id can appear both in userdata and as a cell.
			for (String column : config.getRowsConfig().getSequence().split(",")) {
				// cell
				isModify = false;
				oldValue = null;
				value = null;
				// Blob columns and names missing from the metadata still get a cell, holding null
				// and flagged as unchanged.
				if (metaData.containsColumn(column) && !"Blob".equals(metaData.getColumnMetaData(column).getType())) {
					value = row.getValue(column);
					// changed 变更值
					if (isNewRow || row.isModified(column)) {
						isModify = true;
						if (!isNewRow) {
							oldValue = row.getOldValue(column);
						}
					}
				}
				putChangedValue(result, column, value, oldValue, isModify);
			}
		} else {
			for (ColumnMetaData cm : metaData.getColumnMetaDatas()) {
				String name = cm.getName();
				if (!name.equals(idColumn)) {
					// cell
					isModify = false;
					oldValue = null;
					value = null;
					if (metaData.containsColumn(name) && !"Blob".equals(metaData.getColumnMetaData(name).getType())) {
						value = row.getValue(name);
						// changed 变更值
						if (isNewRow || row.isModified(name)) {
							isModify = true;
							if (!isNewRow) {
								oldValue = row.getOldValue(name);
							}
						}
					}
					putChangedValue(result, name, value, oldValue, isModify);
				}
			}
		}

		return result;
	}

	private void addRows(Table t, TransformConfig config, List<Object> data) throws JSONException {
		for (Iterator<Row> it = t.iterator(); it.hasNext();) {
			Row row = it.next();
			data.add(rowToMap(row, config));
		}
	}

	private void addTreeRows(Table t, TransformConfig config, List<Object> data) throws JSONException {
		String parent = config.getRowsConfig().getTreeParent();
		String parentRelation = config.getRowsConfig().getTreeSpreadParentRelation();
		String idColumn = (String) t.getProperties().get(Table.PROP_NAME_ROWID);
		// Nesting needs both a parent-relation column and an id column; without them the tree type
		// gives the same flat list as ROW_LIST.
		if (Utils.isNotEmptyString(parentRelation) && Utils.isNotEmptyString(idColumn)) {
			// The configured treeParent is the starting parent value. When it is null, the
			// top-level rows are found by scanning the table.
			addChildRows(t, config, parentRelation, parent, idColumn, data);
		} else {
			addRows(t, config, data);
		}
	}

	/**
	 * For example, for rows A (id 1, parent null) and B (id 2, parent 1), a null parentId selects
	 * A, and the lookup for 1 then selects B.
	 */
	private Collection<Row> findChildRows(Table t, String parentRelation, Object parentId, String idColumn){
		if (null != parentId){
			return t.getRows(parentRelation, parentId);
		}else{
			List<Row> rows = new ArrayList<Row>();
			for (Iterator<Row> it = t.iterator(); it.hasNext();) {
				Row row = it.next();
				// A row counts as top-level when its parent value is null or matches no row's id
				// column. Rows whose parent chain never reaches such a row are never written.
				if (null == row.getValue(parentRelation) || null == t.getRow(idColumn, row.getValue(parentRelation))){
					rows.add(row);
				}
			}
			return rows;
		}
		
	}
	
	private void addChildRows(Table t, TransformConfig config, String parentRelation, Object parentId, String idColumn, List<Object> data) throws JSONException {
		for (Row row : findChildRows(t, parentRelation, parentId, idColumn)) {
			Map<String, Object> rowData = rowToMap(row, config);
			List<Object> childData = new ArrayList<Object>();
			// Every written row gets a "rows" list, which stays empty for a leaf.
			rowData.put("rows", childData);
			data.add(rowData);
			// A row without an id, such as a new row, has no children.
			if (Utils.isNotNull(row.getValue(idColumn)))
				addChildRows(t, config, parentRelation, row.getValue(idColumn), idColumn, childData);
		}
	}
}
