/*
 * Builds the XML row set by converting the table to JSON with Table2Json, parsing that text again,
 * and walking the result. Table userdata becomes userdata elements and also fills a RowsInfo,
 * whose column-name list decides which cells each row gets and in what order. Child rows are added
 * recursively when a JSON row has its own rows array. Any failure is wrapped in a ModelException.
 */
package com.callavel.system.transform;

import com.callavel.model.exception.ModelException;
import com.callavel.system.data.Table;
import com.callavel.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表转换为XML行集，内容与Table2Json相同，Row2Table可以读回(树形的子行除外)：
 * rows下是表的userdata和row；row的id属性是行ID，行ID修改过时有original-id属性和rowid-changed；
 * row下是recordState，再按relationAlias的顺序每列一个cell(或以列名为标签)，修改过的cell有changed="1"
 * 和original-value属性；树形时子行是row下的row。所有值都经过URL编码。
 */
public class Table2Row {

	public Element transform(Table t, TransformConfig config) {
		try {
			if (Utils.isNull(config)) {
				// A missing config is replaced with defaults before Table2Json runs.
				config = new TransformConfig();
			}
			// Only the text form of Table2Json's result is used; it is parsed again into a
			// JSONObject.
			JSONObject table = new JSONObject(new Table2Json().transform(t, config).toString());
			Element rows = DocumentHelper.createElement("rows");
			RowsInfo info = new RowsInfo();
			// JSON userdata values are not URL-encoded, so RowsInfo must not decode them. They are
			// encoded only when written into the XML.
			info.urlEncoded = false;
			JSONObject userdata = table.optJSONObject("userdata");
			if (Utils.isNotNull(userdata)) {
				for (Iterator<?> iter = userdata.keys(); iter.hasNext();) {
					String name = (String) iter.next();
					addUserData(rows, name, userdata.get(name));
					// String.valueOf turns JSONObject.NULL into the text "null", and RowsInfo
					// stores that text as is.
					info.addUserData(name, String.valueOf(userdata.get(name)));
				}
			}
			addRows(rows, table.getJSONArray("rows"), info);
			return rows;
		} catch (Exception e) {
			throw new ModelException("table转换row失败", e);
		}
	}

	private void addRows(Element parent, JSONArray rows, RowsInfo info) throws Exception {
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			Element rowE = parent.addElement(TransformConstants.ROW_QNAME);
			// Every JSON row must carry a userdata object, because getJSONObject throws when it is
			// missing. The id entry is optional, but when present it must have a changed key.
			JSONObject userdata = row.getJSONObject("userdata");
			JSONObject id = userdata.optJSONObject("id");
			if (Utils.isNotNull(id)) {
				rowE.addAttribute(TransformConstants.ID_QNAME, urlEncode(id.get("value")));
				if ("1".equals(id.getString("changed"))) {
					rowE.addAttribute(TransformConstants.ORIGINAL_ID_QNAME, urlEncode(id.get("originalValue")));
					addUserData(rowE, "rowid-changed", "1");
				}
			}
			if (userdata.has("recordState")) {
				addUserData(rowE, "recordState", userdata.get("recordState"));
			}
			// Cells come from RowsInfo's column names, so without relationAlias in the table
			// userdata no cells are written. A column missing from the row JSON still gets an
			// empty cell, which keeps positions aligned for positional reading.
			for (String column : info.getColumnNames()) {
				// With element-name cells, each column name must be a valid XML name.
				Element cell = rowE.addElement(info.isByElementName() ? QName.get(column) : TransformConstants.CELL_QNAME);
				JSONObject value = row.optJSONObject(column);
				if (Utils.isNotNull(value)) {
					setText(cell, value.get("value"));
					if ("1".equals(value.getString("changed"))) {
						cell.addAttribute("changed", "1");
						cell.addAttribute(TransformConstants.ORIGINAL_VALUE_QNAME, urlEncode(value.get("originalValue")));
					}
				}
			}
			if (row.has("rows")) {
				addRows(rowE, row.getJSONArray("rows"), info);
			}
		}
	}

	private void addUserData(Element parent, String name, Object value) throws Exception {
		Element userData = parent.addElement(TransformConstants.USERDATA_QNAME);
		userData.addAttribute(TransformConstants.NAME_QNAME, name);
		setText(userData, value);
	}

	private void setText(Element element, Object value) throws Exception {
		String text = urlEncode(value);
		// A JSON null writes no text into the element.
		if (Utils.isNotNull(text)) {
			element.setText(text);
		}
	}

	/**
	 * JSON的null为null，其他值取文本后URL编码。
	 */
	private String urlEncode(Object value) throws Exception {
		// Encoding follows form rules in UTF-8, so a space becomes +.
		return JSONObject.NULL.equals(value) ? null : URLEncoder.encode(String.valueOf(value), "utf-8");
	}

	/**
	 * 表的第一个显示列：sequence中或表的列中第一个不是行ID列的列。
	 */
	public static String getFirstColumnName(Table t, TransformConfig config) {
		// t may be null, and then only sequence supplies candidates; config must not be null. For
		// example, sequence "fid,fname" with row ID fid returns fname, and with no candidate the
		// result is null.
		String idColumn = Utils.isNull(t) ? null : (String) t.getProperties().get(Table.PROP_NAME_ROWID);
		String sequence = config.getRowsConfig().getSequence();
		Collection<String> columns = Utils.isNotEmptyString(sequence) ? Arrays.asList(sequence.split(","))
				: Utils.isNull(t) ? new ArrayList<String>() : t.getColumnNames();
		for (String column : columns) {
			if (!column.equals(idColumn))
				return column;
		}
		return null;
	}
}
