/*
 * Builds a Table from a rows XML element. The userdata children of rows describe the columns,
 * rowid, model and update mode, and are gathered into a RowsInfo; each row child then becomes one
 * Row with its modify state, rowid, new values and, for changed cells, old values. transform
 * creates the Table through createTable, switches record state off while filling, and turns it
 * back on in a finally block. Cells match columns either by position or, when byElementName is
 * set, by a child element named after the column. Values are URL-decoded as UTF-8 and converted by
 * SimpleTransform.
 */
package com.callavel.system.transform;

import com.callavel.model.ModelUtils;
import com.callavel.model.exception.ModelException;
import com.callavel.system.data.ModifyState;
import com.callavel.system.data.Row;
import com.callavel.system.data.Table;
import com.callavel.system.data.TableMetaData;
import com.callavel.system.data.TableUtils;
import com.callavel.system.data.UpdateMode;
import com.callavel.util.Utils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

public class Row2Table {
	/**
	 * A column define equal to EXPRESS is stored as an empty define in createTable.
	 */
	public static final String EXPRESS_TYPE = "EXPRESS";
	public static final String WHERE_ALL_TYPE = "whereAll";
	public static final String WHERE_VERSION_TYPE = "whereVersion";

	public Table transform(Element rows) throws Exception {
		if (rows != null && rows.getName().equals("rows")) {
			RowsInfo rowsInfo = parseRowsInfo(rows);
			UpdateMode updateMode = null;
			// Only the exact value whereAll selects WHERE_ALL. Any other or missing updateMode
			// falls back to WHERE_VERSION.
			if (WHERE_ALL_TYPE.equals(rowsInfo.getUpdateMode())) {
				updateMode = UpdateMode.WHERE_ALL;
			} else {
				updateMode = UpdateMode.WHERE_VERSION;
			}
			Table t = createTable(rowsInfo, updateMode);
			// Recording stays off while rows are appended and filled; the finally block turns it
			// back on even when fillRow throws.
			t.setRecordState(false);
			try {
				// Only row children are turned into rows; userdata and any other siblings are
				// skipped.
				for (Iterator<?> iter = rows.elements(TransformConstants.ROW_QNAME).iterator(); iter.hasNext();) {
					Element rowE = (Element) iter.next();
					fillRow(t, rowsInfo, rowE);
				}
			} finally {
				t.setRecordState(true);
			}
			return t;
		} else {
			String msg = "Invalid rows element: " + (rows == null ? null : rows.asXML());
			RequestTransform.logger.error(msg);
			throw new ModelException(msg);
		}

	}

	private RowsInfo parseRowsInfo(Element rows) {
		RowsInfo info = new RowsInfo();
		for (Iterator<?> iter = rows.elements(TransformConstants.USERDATA_QNAME).iterator(); iter.hasNext();) {
			Element userData = (Element) iter.next();
			// Each userdata element adds one name/text pair, and RowsInfo derives columns, rowid
			// and mode from these pairs.
			info.addUserData(userData.attributeValue(TransformConstants.NAME_QNAME), userData.getText());
		}
		return info;
	}

	private ModifyState getRecordState(Element row) {
		for (Iterator<?> iter = row.elements(TransformConstants.USERDATA_QNAME).iterator(); iter.hasNext();) {
			Element userData = (Element) iter.next();
			// The first recordState userdata wins; a row without one yields null, which fillRow
			// rejects.
			if (userData.attributeValue(TransformConstants.NAME_QNAME).equals("recordState")) {
				return TransformUtils.transToType(userData.getText());
			}
		}
		return null;
	}

	private boolean isRowidChanged(Element row) {
		for (Iterator<?> iter = row.elements(TransformConstants.USERDATA_QNAME).iterator(); iter.hasNext();) {
			Element userData = (Element) iter.next();
			if (userData.attributeValue(TransformConstants.NAME_QNAME).equals("rowid-changed")) {
				// Only the exact text "1" marks the rowid as changed.
				return "1".equals(userData.getText());
			}
		}
		return false;
	}

	/**
	 * The rowid column, when named, comes first, followed by the declared columns in order; e.g.
	 * rowid ID of type Integer with columns NAME and AGE gives keys [ID, NAME, AGE]. The table has
	 * no model when no model name is given.
	 */
	public static Table createTable(RowsInfo rowsInfo, UpdateMode updateMode) {
		List<String> keys = new ArrayList<String>();
		List<String> dataTypes = new ArrayList<String>();		
		
		String rowid = rowsInfo.getRowidName();
		String rowidType = rowsInfo.getRowidType();
		String rowidDefine = rowsInfo.getRowidDefine();
		if (Utils.isNotEmptyString(rowid)) {
			keys.add(rowid);
			dataTypes.add(rowidType);
		}

		keys.addAll(rowsInfo.getColumnNames());
		dataTypes.addAll(rowsInfo.getColumnTypes());
		
		Table t = TableUtils.createTable(Utils.isNotEmptyString(rowsInfo.getModelName())?ModelUtils.getModel(rowsInfo.getModelName()):null, keys, dataTypes);
		t.setUpdateMode(updateMode);
		
		TableMetaData metaData = t.getMetaData();
		if(Utils.isNotEmptyString(rowid)){
			metaData.getColumnMetaData(rowid).setDefine(rowidDefine);
			t.getProperties().put(Table.PROP_NAME_ROWID, rowid);
		}

		// Column defines are read by the same index as column names, so there must be at least as
		// many defines as names.
		for (int i = 0, size = rowsInfo.getColumnNames().size(); i < size; i++) {
			String colName = rowsInfo.getColumnNames().get(i);
			String colDefine = rowsInfo.getColumnDefines().get(i);
			metaData.getColumnMetaData(colName).setDefine(EXPRESS_TYPE.equals(colDefine) ? "" : colDefine);
		}
		return t;
	}

	private void fillRow(Table t, RowsInfo rowsInfo, Element row) throws Exception {
		List<?> cells = row.elements(TransformConstants.CELL_QNAME);
		// In positional mode the number of cells must equal both the number of defines and the
		// number of types; e.g. 3 columns and 2 cells throws. Name-based mode skips this count
		// check.
		if ((!rowsInfo.isByElementName()) && (cells.size() != rowsInfo.getColumnDefines().size() || cells.size() != rowsInfo.getColumnTypes().size())){
			String msg = "非法的数据个数，期望：" + rowsInfo.getColumnDefines().size() + "个，实际有: " + cells.size() + ". row:"
					+ row.asXML();
			RequestTransform.logger.error(msg);
			throw new ModelException(msg);
		}
		ModifyState state = getRecordState(row);
		if (Utils.isNull(state)) {
			String msg = "row 中必须指定数据状态，row:" + row.asXML();
			RequestTransform.logger.error(msg);
			throw new ModelException(msg);
		}

		// A missing id attribute makes URLDecoder throw, and urlDecode then returns null, which
		// fails the check below for rows that are not new.
		String id = urlDecode(row.attributeValue(TransformConstants.ID_QNAME));
		boolean isNew = ModifyState.NEW.equals(state);
		boolean rowidChanged = isNew ? false : isRowidChanged(row);
		if (!isNew && Utils.isEmptyString(id)) {
			String msg = "row 必须有id属性，row:" + row.asXML();
			RequestTransform.logger.error(msg);
			throw new ModelException(msg);
		}

		TableMetaData metaData = t.getMetaData();
		Row r = t.appendRow();
		r.setState(state);
		// The rowid is stored only when an id is present or the rowid was flagged as changed, and
		// only when RowsInfo names a rowid column.
		if (rowidChanged || !Utils.isEmptyString(id)) {
			String rowid = rowsInfo.getRowidName();
			if(Utils.isNotEmptyString(rowid)){
				if (!isNew) {
					r.setModifiedState(rowid, rowidChanged);
				}
				r.setValue(rowid, SimpleTransform.transToObj(rowsInfo.getRowidType(), id));
				if (rowidChanged) {
					String oldId = urlDecode(row.attributeValue(TransformConstants.ORIGINAL_ID_QNAME));
					r.setOldValue(rowid, SimpleTransform.transToObj(rowsInfo.getRowidType(), oldId));
				}
			}
		}
		Iterator<?> celItr = cells.iterator();
		Iterator<String> colItr = rowsInfo.getColumnNames().iterator();
		Iterator<String> typeItr = rowsInfo.getColumnTypes().iterator();
		// The walk stops at the shorter of the names and types lists; a missing cell ends the row,
		// so the remaining columns stay unset.
		while (colItr.hasNext() && typeItr.hasNext()) {
			String colName = colItr.next();
			String colType = typeItr.next();

			Element cell = null;
			if (!rowsInfo.isByElementName()) {
				if (celItr.hasNext()) {
					cell = (Element) celItr.next();
				} else {
					break;
				}
			} else {
				cell = row.element(colName);
				if (null == cell) {
					break;
				}
			}

			//Blob类型,直接跳过
			String dataType = metaData.getColumnMetaData(colName).getType();
			// Blob columns are skipped, but in positional mode their cell has already been
			// consumed, so the alignment with later columns is kept.
			if ("Blob".equalsIgnoreCase(dataType)) {
				continue;
			}

			boolean changed = isNew ? false : "1".equals(cell.attributeValue("changed"));
			if (!isNew) {
				r.setModifiedState(colName, changed);
			}
			if (SimpleTransform.isSimpleModelType(colType)) {
				String cellValue = cell.getText();
				// Empty text leaves the value unset instead of storing an empty string.
				if (Utils.isNotEmptyString(cellValue)) {
					r.setValue(colName, SimpleTransform.transToObj(colType, urlDecode(cellValue)));
				}
				if (changed) {
					r.setOldValue(colName, SimpleTransform.transToObj(colType, urlDecode(cell.attributeValue(TransformConstants.ORIGINAL_VALUE_QNAME))));
				}
			} else {
				// Non-simple column types are stored as Strings.
				String cellValue = cell.getText();
				if (Utils.isNotEmptyString(cellValue)) {
					r.setValue(colName, SimpleTransform.transToObj("String", urlDecode(cellValue)));
				}
				if (changed) {
					r.setOldValue(colName,
					// 转成字符串
							SimpleTransform.transToObj("String", urlDecode(cell.attributeValue(TransformConstants.ORIGINAL_VALUE_QNAME))));
				}
			}
		}

	}

	/**
	 * Decodes as UTF-8, where "+" becomes a space, e.g. "a%20b+c" becomes "a b c"; on any failure,
	 * including null input, it returns the input unchanged.
	 */
	private String urlDecode(String s) {
		try {
			return URLDecoder.decode(s, "utf-8");
		} catch (Exception e) {
			return s;
		}
	}
}
