/*
 * Runs statement text as plain SQL over JDBC and writes in-memory TableImpl rows back with
 * generated INSERT, UPDATE and DELETE statements. Queries get their connection from
 * ModelUtils.getConnection, while updates and saves use getConnectionInTransaction, and each
 * method closes its connection in a finally block. ksqlSelect builds a TableImpl whose first
 * result column is the row ID and whose define holds the source table name. save and countInDB
 * later read that name back through getTableName. The longer ksqlSelect overloads all pass through
 * to the four-argument form.
 */
package com.callavel.system.data;

import com.callavel.model.Model;
import com.callavel.model.ModelUtils;
import com.callavel.model.exception.ModelException;
import com.callavel.util.Utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * KSQL引擎的简单替代(stand-in)：真正的KSQL引擎按模型映射执行概念查询，这里不做，而是把语句当作SQL，
 * 在模型(为空时是根模型)的数据源上通过请求的Transaction执行，":名称"占位符绑定为语句参数。
 * 查询结果的第一列是行ID，其定义是所在的表名；其他列的定义是其列名。更新和保存用
 * getConnectionInTransaction取得的连接，随根操作提交或回滚。保存把NEW、EDIT、DELETE的行写入行ID列的
 * 定义所指的表，按行ID定位(WHERE_ALL时再按修改过的字段的旧值定位)。数据权限模型和列表都不起作用。
 */
public class SqlTableUtilsImpl extends TableUtilsImpl {
	/**
	 * 引号中的文本原样保留，其余的":名称"是参数("::"不是)。
	 */
	private static final Pattern PARAMETER = Pattern.compile("'[^']*'|(?<!:):([A-Za-z_]\\w*)");

	/**
	 * 注册为表工具的实现。
	 */
	public static void install() {
		regist(new SqlTableUtilsImpl());
	}

	@Override
	protected Table createTable(Model model, String... columns) {
		// Columns added here get the Object type and no row ID property is set, so getTableName
		// rejects such a table in save or countInDB until the row ID property is put into its
		// properties.
		TableImpl result = new TableImpl(model, this);
		result.addColumns(columns);
		return result;
	}

	@Override
	protected Table createTable(Model model, List<String> cols, List<String> types) {
		TableImpl result = new TableImpl(model, this);
		// cols and types are paired by position, so types needs at least as many entries as cols.
		for (int i = 0; i < cols.size(); i++)
			result.addColumn(cols.get(i), types.get(i));
		return result;
	}

	@Override
	public Table ksqlSelect(String ksql, Map<String, Object> params, Model model, Model dataPermission) {
		try {
			// A null model falls back to the root model. Reads use getConnection, unlike
			// ksqlExecuteUpdate and save, which use getConnectionInTransaction.
			Connection conn = ModelUtils.getConnection(model(model));
			try {
				ResultSet rs = prepare(conn, ksql, params).executeQuery();
				ResultSetMetaData md = rs.getMetaData();
				TableImpl result = new TableImpl(model(model), this);
				for (int i = 1; i <= md.getColumnCount(); i++) {
					// Columns are named by result label, so aliases become column names. The first
					// column's define is whatever table name the driver reports for it, and other
					// columns keep their underlying column name. For example, SELECT ID AS fid,
					// NAME AS fname FROM T_USER gives fid with define T_USER and fname with define
					// NAME, if the driver reports T_USER.
					result.addColumn(md.getColumnLabel(i), ColumnTypes.transSqlType(md.getColumnType(i)));
					result.getMetaData().getColumnMetaData(md.getColumnLabel(i)).setDefine(i == 1 ? md.getTableName(i) : md.getColumnName(i));
				}
				// The first column's label becomes the row ID column.
				result.getProperties().put(Table.PROP_NAME_ROWID, md.getColumnLabel(1));
				// Record state is off while loading, so appended rows start as NONE and setValue
				// marks nothing as modified. It is turned back on before returning so that later
				// edits are tracked.
				result.setRecordState(false);
				while (rs.next()) {
					Row row = result.appendRow();
					for (int i = 1; i <= md.getColumnCount(); i++)
						row.setValue(md.getColumnLabel(i), rs.getObject(i));
				}
				result.setRecordState(true);
				return result;
			} finally {
				conn.close();
			}
		} catch (Exception e) {
			// Any exception from preparing, binding, executing or reading is wrapped together with
			// the statement text.
			throw new ModelException("执行查询" + ksql + "出错！" + e.getMessage(), e);
		}
	}

	@Override
	public Table ksqlSelect(String ksql, String statemachine, Map<String, Object> params, Model model, Model dataPermission) {
		// The state machine, concept and data-permission arguments of these overloads are not
		// used.
		return ksqlSelect(ksql, params, model, dataPermission);
	}

	@Override
	public Table ksqlSelect(String sql, Map<String, Object> params, Model model, Model dataPermission, String conceptName,
			Collection<String> conceptColumns) {
		return ksqlSelect(sql, params, model, dataPermission);
	}

	@Override
	public Table ksqlSelect(String ksql, String stateMachine, Map<String, Object> params, Model model, Model dataPermission,
			String conceptName, Collection<String> conceptColumns, List<DataPermission> queryDataPermissions) {
		return ksqlSelect(ksql, params, model, dataPermission);
	}

	@Override
	public Table ksqlSelect(String ksql, String stateMachine, Map<String, Object> params, Model model, Model dataPermission,
			List<DataPermission> queryDataPermissions) {
		return ksqlSelect(ksql, params, model, dataPermission);
	}

	@Override
	public int ksqlExecuteUpdate(String ksql, Map<String, Object> params, Model model, Model dataPermission) {
		try {
			Connection conn = ModelUtils.getConnectionInTransaction(model(model));
			try {
				// Returns the driver's update count.
				return prepare(conn, ksql, params).executeUpdate();
			} finally {
				conn.close();
			}
		} catch (Exception e) {
			throw new ModelException("执行更新" + ksql + "出错！" + e.getMessage(), e);
		}
	}

	@Override
	public DataPermission parseDataPermission(String ksql, boolean semantic) {
		return new DataPermissionImpl(ksql, semantic);
	}

	/**
	 * Writes each NEW, EDIT and DELETE row and returns the sum of the update counts; NONE rows are
	 * skipped. Row states and modified marks are not reset here, so a second call sends the same
	 * statements again.
	 */
	int save(Table table, Model model) {
		String tableName = getTableName(table);
		String idColumn = (String) table.getProperties().get(Table.PROP_NAME_ROWID);
		// 列名 -> 字段名：行ID列是其列名，其他是存储的、有定义的列的定义
		Map<String, String> fields = new LinkedHashMap<String, String>();
		// Continuing the query example, fields becomes fid→fid and fname→NAME, so the statements
		// write the database columns fid and NAME. Columns that are not stored or have an empty
		// define never appear in SQL.
		fields.put(idColumn, idColumn);
		for (ColumnMetaData column : table.getMetaData().getColumnMetaDatas()) {
			if (!column.getName().equals(idColumn) && column.isStore() && Utils.isNotEmptyString(column.getDefine()))
				fields.put(column.getName(), column.getDefine());
		}
		try {
			// An explicit model is used first, then the table's model, then the root model.
			Connection conn = ModelUtils.getConnectionInTransaction(model(Utils.isNotNull(model) ? model : table.getModel()));
			try {
				int result = 0;
				// The state iterator keeps table order, so rows are written in the order they sit
				// in the table.
				for (Iterator<Row> it = table.iterator(ModifyState.NEW, ModifyState.EDIT, ModifyState.DELETE); it.hasNext();)
					result += saveRow(conn, tableName, idColumn, fields, it.next(), table.getUpdateMode());
				return result;
			} finally {
				conn.close();
			}
		} catch (Exception e) {
			throw new ModelException("保存表" + tableName + "出错！" + e.getMessage(), e);
		}
	}

	private int saveRow(Connection conn, String tableName, String idColumn, Map<String, String> fields, Row row, UpdateMode mode)
			throws Exception {
		List<Object> values = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		// INSERT lists only the non-null fields. A row with fid=7 and fname null yields INSERT
		// INTO T_USER (fid) VALUES (?) bound to 7.
		if (row.getState().isNew()) {
			StringBuilder marks = new StringBuilder();
			for (Map.Entry<String, String> field : fields.entrySet()) {
				if (Utils.isNotNull(row.getValue(field.getKey()))) {
					sql.append(values.isEmpty() ? "" : ", ").append(field.getValue());
					marks.append(values.isEmpty() ? "?" : ", ?");
					values.add(row.getValue(field.getKey()));
				}
			}
			return execute(conn, "INSERT INTO " + tableName + " (" + sql + ") VALUES (" + marks + ")", values);
		}
		// UPDATE sets only the fields marked modified. If none are marked, no statement runs and 0
		// is returned. The else branch builds the DELETE for the remaining state that save passes
		// in.
		if (row.getState().isEdit()) {
			for (Map.Entry<String, String> field : fields.entrySet()) {
				if (row.isModified(field.getKey())) {
					sql.append(values.isEmpty() ? "UPDATE " + tableName + " SET " : ", ").append(field.getValue()).append(" = ?");
					values.add(row.getValue(field.getKey()));
				}
			}
			if (values.isEmpty())
				return 0;
		} else {
			sql.append("DELETE FROM ").append(tableName);
		}
		// When the ID itself was changed, its old value locates the record. Changing fid from 7 to
		// 8 gives UPDATE T_USER SET fid = ? WHERE fid = ?, bound to 8 and then 7.
		sql.append(" WHERE ").append(idColumn).append(" = ?");
		values.add(row.isModified(idColumn) ? row.getOldValue(idColumn) : row.getValue(idColumn));
		// WHERE_ALL adds one condition per modified non-ID field, using its old value. A null old
		// value becomes IS NULL with no bind, because = NULL matches nothing in SQL. For example,
		// fname changed from null adds AND NAME IS NULL.
		if (UpdateMode.WHERE_ALL.equals(mode)) {
			for (Map.Entry<String, String> field : fields.entrySet()) {
				if (!field.getKey().equals(idColumn) && row.isModified(field.getKey())) {
					Object oldValue = row.getOldValue(field.getKey());
					sql.append(" AND ").append(field.getValue()).append(Utils.isNull(oldValue) ? " IS NULL" : " = ?");
					if (Utils.isNotNull(oldValue))
						values.add(oldValue);
				}
			}
		}
		return execute(conn, sql.toString(), values);
	}

	private int execute(Connection conn, String sql, List<Object> values) throws Exception {
		// Binds the values in list order to the ? marks that saveRow built alongside them.
		PreparedStatement statement = conn.prepareStatement(sql);
		for (int i = 0; i < values.size(); i++)
			statement.setObject(i + 1, values.get(i));
		return statement.executeUpdate();
	}

	/**
	 * Counts the records of the database table named by the row ID column's define, not the rows
	 * held in memory. The read uses the non-transactional connection.
	 */
	int countInDB(Table table, Model model) {
		String tableName = getTableName(table);
		try {
			Connection conn = ModelUtils.getConnection(model(Utils.isNotNull(model) ? model : table.getModel()));
			try {
				ResultSet rs = conn.prepareStatement("SELECT COUNT(*) FROM " + tableName).executeQuery();
				// COUNT(*) returns exactly one row, so next() positions on it.
				rs.next();
				return rs.getInt(1);
			} finally {
				conn.close();
			}
		} catch (Exception e) {
			throw new ModelException("统计表" + tableName + "出错！" + e.getMessage(), e);
		}
	}

	/**
	 * 行ID列的定义，即表名。
	 */
	private static String getTableName(Table table) {
		// Both checks stop a table that lacks a row ID column, or lacks a table name in that
		// column's define, before any SQL is built.
		String idColumn = (String) table.getProperties().get(Table.PROP_NAME_ROWID);
		Utils.checkNotEmptyString("表的行ID列", idColumn);
		String result = table.getMetaData().getColumnMetaData(idColumn).getDefine();
		Utils.checkNotEmptyString("行ID列的定义(表名)", result);
		return result;
	}

	private static Model model(Model model) {
		return Utils.isNotNull(model) ? model : ModelUtils.getRootModel();
	}

	/**
	 * 把":名称"换成"?"，并按顺序绑定params中同名的值。
	 */
	private static PreparedStatement prepare(Connection conn, String ksql, Map<String, Object> params) throws Exception {
		// Quoted text is matched first and copied back unchanged, so a ':x' inside a literal is
		// not a parameter; group 1 is set only for a parameter match. For example, a = :id AND b =
		// ':id' OR c = :id becomes a = ? AND b = ':id' OR c = ? with names [id, id], so a repeated
		// name is bound twice.
		List<String> names = new ArrayList<String>();
		StringBuffer sql = new StringBuffer();
		Matcher matcher = PARAMETER.matcher(ksql);
		while (matcher.find()) {
			if (Utils.isNotNull(matcher.group(1)))
				names.add(matcher.group(1));
			// quoteReplacement stops $ and \ inside copied literals from being read as group
			// references by appendReplacement.
			matcher.appendReplacement(sql, Utils.isNotNull(matcher.group(1)) ? "?" : Matcher.quoteReplacement(matcher.group()));
		}
		matcher.appendTail(sql);
		PreparedStatement result = conn.prepareStatement(sql.toString());
		for (int i = 0; i < names.size(); i++) {
			// Each name must exist as a key in params, even when its value is null.
			Utils.check(Utils.isNotNull(params) && params.containsKey(names.get(i)), "缺少参数：", names.get(i));
			result.setObject(i + 1, params.get(names.get(i)));
		}
		return result;
	}
}
