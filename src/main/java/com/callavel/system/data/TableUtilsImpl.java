/*
 * Holds one registered back end that does the table and KSQL work behind TableUtils and KSQL. A
 * subclass registers itself through regist, and every instance call then returns that object.
 * Calling instance before any registration fails its check. A later regist call replaces the back
 * end for all callers.
 */
package com.callavel.system.data;

import com.callavel.model.Model;
import com.callavel.util.Utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Table工具类实现接口,不建议客户端直接使用
 * 
 *
 */
public abstract class TableUtilsImpl {

	/**
	 * Static, so a single back end is shared process-wide.
	 */
	private static TableUtilsImpl implementation = null;

	protected static void regist(TableUtilsImpl implementation) {
		TableUtilsImpl.implementation = implementation;
	}

	public static TableUtilsImpl instance() {
		// Fails until regist has been called with a non-null implementation.
		Utils.check(Utils.isNotNull(implementation), "TableUtils对应的实现没有实例化！");
		return implementation;
	}

	/**
	 * Protected, so only subclasses, which register themselves, are created.
	 */
	protected TableUtilsImpl() {
	}

	/**
	 * 创建一个table对象
	 * 
	 * @param model
	 *            Model对象
	 * @param columns
	 *            列的名称数组
	 * @return 创建后的table对象
	 */
	protected abstract Table createTable(Model model, String... columns);

	/**
	 * cols and types are separate lists, taken in matching order.
	 */
	protected abstract Table createTable(Model model, List<String> cols, List<String> types);

	/**
	 * Several ksqlSelect overloads follow; they take a state machine name, concept columns or
	 * query permissions as extra arguments.
	 */
	public abstract Table ksqlSelect(String ksql, Map<String, Object> params, Model model, Model dataPermission);

	public abstract Table ksqlSelect(String ksql, String statemachine, Map<String, Object> params, Model model,
			Model dataPermission);

	public abstract Table ksqlSelect(String sql, Map<String, Object> params, Model model, Model dataPermission,
			String conceptName, Collection<String> conceptColumns);

	public abstract int ksqlExecuteUpdate(String ksql, Map<String, Object> params, Model model, Model dataPermission);

	public abstract Table ksqlSelect(String ksql, String stateMachine, Map<String, Object> params, Model model,
			Model dataPermission, String conceptName, Collection<String> conceptColumns,
			List<DataPermission> queryDataPermissions);

	public abstract DataPermission parseDataPermission(String ksql, boolean semantic);

	public abstract Table ksqlSelect(String ksql, String stateMachine, Map<String, Object> params, Model model,
			Model dataPermission, List<DataPermission> queryDataPermissions);

}
