/*
 * Parses a rule string into concept, relation, operator and value, matches concepts by name, and
 * renders the condition against a table name.
 */
package com.callavel.system.data;

import com.callavel.model.Concept;
import com.callavel.util.Utils;

/**
 * 数据权限"概念.关联 操作符 值"，如"Person.age >= 18"；它用于名为该概念的概念，查询表达式是
 * "表.关联 操作符 值"。
 */
public class DataPermissionImpl implements DataPermission {
	private String conceptName;
	private String relationName;
	private String operator;
	private String value;
	private boolean semantic;

	public DataPermissionImpl(String ksql, boolean semantic) {
		// A split limit of 3 keeps spaces inside the value, e.g. "Person.name = 'a b'" gives the
		// value "'a b'".
		String[] parts = Utils.isNull(ksql) ? new String[0] : ksql.trim().split("\\s+", 3);
		Utils.check(parts.length == 3 && parts[0].indexOf('.') > 0, "非法的数据权限：", ksql);
		// Cut at the first dot: "a.b.c" gives concept "a" and relation "b.c"; the check above
		// requires a non-empty concept name.
		this.conceptName = parts[0].substring(0, parts[0].indexOf('.'));
		this.relationName = parts[0].substring(parts[0].indexOf('.') + 1);
		this.operator = parts[1];
		this.value = parts[2];
		this.semantic = semantic;
	}

	public boolean isSemantic() {
		return semantic;
	}

	public boolean match(Concept concept) {
		// A null concept never matches.
		return Utils.isNotNull(concept) && conceptName.equals(concept.getName());
	}

	public String getOperator() {
		return operator;
	}

	public String getExpression(Concept concept, String table) {
		// For table t and "Person.age >= 18" this gives "t.age >= 18".
		return table + "." + relationName + " " + operator + " " + value;
	}
}
