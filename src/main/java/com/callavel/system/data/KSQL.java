package com.callavel.system.data;

import com.callavel.model.Model;
import com.callavel.model.ModelUtils;
import com.callavel.util.Utils;

import java.util.Collection;
import java.util.Map;

/**
 * KSQL提供者接口，用来完成对数据库的查询，更新和删除操作，以完成对数据库记录的读写。
 * 
 *
 */
public class KSQL {

	/**
	 * 执行一个ksql查询
	 * 
	 * @param ksql
	 *            ksql文本
	 * @param params
	 *            参数映射
	 * @param model
	 *            数据模型对象
	 * @param dataPermission
	 *            数据数据权限模型对象
	 * @return 结果集对象
	 */
	public static Table select(String ksql, Map<String, Object> params, Model model, Model dataPermission) {
		// Every method here delegates to the registered TableUtilsImpl, whose instance() fails its
		// check if none is registered.
		return TableUtilsImpl.instance().ksqlSelect(ksql, params, model, dataPermission);
	}

	/**
	 * 执行一个ksql查询
	 * 
	 * @param ksql
	 *            ksql文本
	 * @param params
	 *            参数映射
	 * @param model
	 *            数据模型名称，为空时不指定数据模型
	 * @param dataPermission
	 *            数据数据权限模型对象
	 * @return 结果集对象
	 */
	public static Table select(String ksql, Map<String, Object> params, String model, Model dataPermission) {
		// A null or empty model name selects no model; any other name is resolved through
		// ModelUtils.getModel.
		return TableUtilsImpl.instance().ksqlSelect(ksql, params, Utils.isNotEmptyString(model) ? ModelUtils.getModel(model) : null, dataPermission);
	}

	/**
	 * 执行一个ksql查询,ksql返回的列和conceptColumns规定的列是一致的。
	 * 
	 * @param ksql
	 *            ksql文本
	 * @param params
	 *            参数映射
	 * @param model
	 *            数据模型对象
	 * @param dataPermission
	 *            数据数据权限模型对象
	 * @param conceptName
	 *            执行结果对应的概念
	 * @param conceptColumns
	 *            传入表达式对应的实体字段列表或逻辑字段列表
	 * @return 结果集对象
	 */
	public static Table select(String ksql, Map<String, Object> params, Model model, Model dataPermission, String conceptName, Collection<String> conceptColumns) {
		// conceptName and conceptColumns are passed on so the result columns match the named
		// concept's columns.
		return TableUtilsImpl.instance().ksqlSelect(ksql, params, model, dataPermission, conceptName, conceptColumns);
	}

	/**
	 * 执行一个ksql更新
	 * 
	 * @param ksql
	 *            ksql更新语句
	 * @param params
	 *            参数映射
	 * @param model
	 *            数据模型对象
	 * @param dataPermission
	 *            数据数据权限模型对象
	 * @return 被更新的记录数量
	 */
	public static int executeUpdate(String ksql, Map<String, Object> params, Model model, Model dataPermission) {
		return TableUtilsImpl.instance().ksqlExecuteUpdate(ksql, params, model, dataPermission);
	}

	/**
	 * 执行一个ksql更新
	 * 
	 * @param ksql
	 *            ksql更新语句
	 * @param params
	 *            参数
	 * @param model
	 *            数据模型名称
	 * @param dataPermission
	 *            数据数据权限模型对象
	 * @return 被更新的记录数量
	 */
	public static int executeUpdate(String ksql, Map<String, Object> params, String model, Model dataPermission) {
		// Unlike select, the name is not checked for emptiness here, so any value goes straight to
		// ModelUtils.getModel.
		return TableUtilsImpl.instance().ksqlExecuteUpdate(ksql, params, ModelUtils.getModel(model), dataPermission);
	}

	/**
	 * 根据给定的ksql表达式，返回其所表示的DataPermission
	 * 
	 * @param ksql
	 *            ksql文本
	 * @param semantic
	 *            是否返回语义格式的
	 * 
	 * @return
	 */
	public static DataPermission parseDataPermission(String ksql, boolean semantic) {
		// semantic chooses whether the returned permission uses the semantic form.
		return TableUtilsImpl.instance().parseDataPermission(ksql, semantic);
	}

}
