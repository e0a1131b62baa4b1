/*
 * Checks column types: the mapping of type names to per-product SQL types, case-sensitive
 * validation of type names, the mapping from JDBC types, and detection of the database product
 * from connection metadata.
 */
package com.callavel.system.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callavel.model.exception.ModelException;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Types;

import org.junit.Test;

public class ColumnTypesTest {

	@Test
	public void mapsTypesPerProduct() {
		assertEquals("varchar2", ColumnTypes.defaultSqlType(DatabaseProduct.ORACLE, ColumnTypes.STRING));
		assertEquals("date", ColumnTypes.defaultSqlType(DatabaseProduct.ORACLE, ColumnTypes.DATE));
		assertEquals("timestamp", ColumnTypes.defaultSqlType(DatabaseProduct.DB2, ColumnTypes.DATETIME));
		assertEquals("image", ColumnTypes.defaultSqlType(DatabaseProduct.SYBASE, ColumnTypes.BLOB));
		// A type with no SQL type for a product gives null rather than an exception.
		assertNull(ColumnTypes.defaultSqlType(DatabaseProduct.MSSQL, ColumnTypes.OBJECT));
		assertTrue(ColumnTypes.validType("Decimal"));
		// Type names are matched case-sensitively, so only the capitalised form is valid.
		assertFalse(ColumnTypes.validType("decimal"));
		// JDBC DATE maps to DATETIME and FLOAT to DECIMAL, while BOOLEAN, having no mapping of its
		// own, becomes OBJECT.
		assertEquals(ColumnTypes.DATETIME, ColumnTypes.transSqlType(Types.DATE));
		assertEquals(ColumnTypes.DECIMAL, ColumnTypes.transSqlType(Types.FLOAT));
		assertEquals(ColumnTypes.OBJECT, ColumnTypes.transSqlType(Types.BOOLEAN));
	}

	@Test(expected = ModelException.class)
	public void rejectsUnknownProduct() {
		// A null product throws ModelException, unlike a type that has no mapping for a product.
		ColumnTypes.defaultSqlType(null, ColumnTypes.STRING);
	}

	@Test(expected = ModelException.class)
	public void rejectsEmptyType() {
		ColumnTypes.defaultSqlType(DatabaseProduct.DB2, "");
	}

	@Test
	public void readsProductFromConnection() throws Exception {
		assertEquals(DatabaseProduct.MSSQL, DatabaseProduct.getProduct(connectionTo("Microsoft SQL Server")));
		assertEquals(DatabaseProduct.ORACLE, DatabaseProduct.getProduct(connectionTo("Oracle")));
		assertEquals(DatabaseProduct.DB2, DatabaseProduct.getProduct(connectionTo("DB2/LINUXX8664")));
		// A product name that is not recognised gives null.
		assertNull(DatabaseProduct.getProduct(connectionTo("H2")));
	}

	/**
	 * Builds JDK dynamic proxies instead of using a driver: every metadata method returns
	 * productName, and every connection method returns the metadata proxy. This works only while
	 * getProduct reads nothing but the product name through getMetaData.
	 */
	private static Connection connectionTo(final String productName) {
		ClassLoader loader = ColumnTypesTest.class.getClassLoader();
		final Object metaData = Proxy.newProxyInstance(loader, new Class<?>[] { DatabaseMetaData.class },
				(proxy, method, args) -> productName);
		return (Connection) Proxy.newProxyInstance(loader, new Class<?>[] { Connection.class },
				(proxy, method, args) -> metaData);
	}
}
