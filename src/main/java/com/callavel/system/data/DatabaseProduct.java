/*
 * Maps a connection's database product name, lowercased, to one of four database kinds by
 * substring checks tried in order. A name matching several checks gets the first match, and any
 * other name gives null.
 */
package com.callavel.system.data;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 数据库类型
 *
 */
public enum DatabaseProduct {
	MSSQL, SYBASE, ORACLE, DB2;

	/**
	 * 根据连接的元数据返回数据库类型
	 *
	 * @param conn 数据库连接
	 * @return 数据库类型，不是这四种数据库时返回null
	 * @throws SQLException
	 */
	public static DatabaseProduct getProduct(Connection conn) throws SQLException {
		String name = conn.getMetaData().getDatabaseProductName().toLowerCase();
		if (name.contains("microsoft"))
			return MSSQL;
		if (name.contains("sybase") || name.contains("adaptive server"))
			return SYBASE;
		if (name.contains("oracle"))
			return ORACLE;
		if (name.startsWith("db2"))
			return DB2;
		return null;
	}
}
