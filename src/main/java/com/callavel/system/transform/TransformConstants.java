/*
 * Declares the shared dom4j constants for the XML form of transformed values. These are one
 * namespace, the qualified names of value, map-entry and row-set elements, and the attribute names
 * read from them. Because they are interface fields, they are implicitly static and final, and any
 * implementing class inherits them.
 */
package com.callavel.system.transform;

import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * 转换中使用的名域、标签和属性名。值标签(simple、map、list、xml、table、object)各有带名域和不带名域两种，
 * 由TransformConfig.isUseNamespace选择；其余标签和属性都不带名域。
 */
public interface TransformConstants {
	/**
	 * Each prefixed value QName below is bound to this namespace, so an element matches one of
	 * them only when it carries this namespace URI as well as the local name.
	 */
	public static final Namespace CALLAVEL_SCHEME_NAMESPACE = Namespace.get("c", "http://www.callavel.com/schema");

	public static final QName SIMPLE_QNAME = QName.get("simple", CALLAVEL_SCHEME_NAMESPACE);
	public static final QName MAP_QNAME = QName.get("map", CALLAVEL_SCHEME_NAMESPACE);
	public static final QName LIST_QNAME = QName.get("list", CALLAVEL_SCHEME_NAMESPACE);
	public static final QName XML_QNAME = QName.get("xml", CALLAVEL_SCHEME_NAMESPACE);
	public static final QName TABLE_QNAME = QName.get("table", CALLAVEL_SCHEME_NAMESPACE);
	public static final QName OBJECT_QNAME = QName.get("object", CALLAVEL_SCHEME_NAMESPACE);

	public static final QName NO_NAMESPACE_SIMPLE_QNAME = QName.get("simple");
	public static final QName NO_NAMESPACE_MAP_QNAME = QName.get("map");
	public static final QName NO_NAMESPACE_LIST_QNAME = QName.get("list");
	public static final QName NO_NAMESPACE_XML_QNAME = QName.get("xml");
	public static final QName NO_NAMESPACE_TABLE_QNAME = QName.get("table");
	public static final QName NO_NAMESPACE_OBJECT_QNAME = QName.get("object");

	/**
	 * map中一项的标签，其key属性为键。
	 */
	public static final QName MAP_ROOT_QNAME = QName.get("entry");

	/**
	 * 行集：rows下是userdata和row，row下是userdata和cell。
	 */
	public static final QName ROW_QNAME = QName.get("row");
	/**
	 * A cell holds one column value of a row, listed in column order, and a userdata element
	 * inside the row carries per-row data such as the record state.
	 */
	public static final QName CELL_QNAME = QName.get("cell");
	public static final QName USERDATA_QNAME = QName.get("userdata");

	/**
	 * These attribute names have no namespace: type goes on simple elements, class on object
	 * elements, id on row elements and name on userdata elements.
	 */
	public static final QName NAME_QNAME = QName.get("name");
	public static final QName TYPE_QNAME = QName.get("type");
	public static final QName CLASS_QNAME = QName.get("class");
	public static final QName ID_QNAME = QName.get("id");
	/**
	 * original-value carries the text a cell had before an edit, next to the new text, so a saved
	 * row can tell old from new.
	 */
	public static final QName ORIGINAL_ID_QNAME = QName.get("original-id");
	public static final QName ORIGINAL_VALUE_QNAME = QName.get("original-value");
}
