package com.callavel.system.data;

import com.callavel.model.Model;

import java.util.List;

/**
 * Table对象操作工具类，用来生成各种类型的Table对象。
 * 
 *
 */
public class TableUtils {

	/**
	 * 创建一个table对象
	 * 
	 * @param model
	 *            Model对象
	 * @param columns
	 *            列的名称数组
	 * @return 创建后的table对象
	 */
	public static Table createTable(Model model, String... columns) {
		// Delegates to the registered TableUtilsImpl. Its createTable is protected but reachable
		// here because both classes share a package.
		return TableUtilsImpl.instance().createTable(model, columns);
	}

    /**
     * 创建一个table对象
     *
     * @param model Model对象
     * @param cols  列的名称列表
     * @param types 列的数据类型列表
     * @return 创建后的table对象
     */
	public static Table createTable(Model model, List<String> cols, List<String> types) {
		return TableUtilsImpl.instance().createTable(model, cols, types);
	}


}
