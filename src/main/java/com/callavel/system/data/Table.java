package com.callavel.system.data;

import com.callavel.model.Model;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 表结构对象
 *
 */
public interface Table {
    /**
     * 记录的ID
     */
    public final static String PROP_NAME_ROWID = "sys.rowid";
    /**
     * 记录集总数
     */
    public final static String PROP_DB_COUNT = "sys.count";
    
    /**
     * 表结构属性值
     * @return 
     */
    public Map<String, Object> getProperties();

    /**
     * 返回记录集的元数据
     * @return
     */
	public TableMetaData getMetaData();

    /**
     * 返回记录集对应的概念模型对象
     * @return
     */
	public Model getModel();

    /**
     * 设置概念对象
     * @param model 概念模式对象
     */
	public void setModel(Model model);

	/**
	 * 返回记录集中所有字段的名称
	 * @return
	 */
	public Collection<String> getColumnNames();

	/**
	 * 返回表结构对象中的字段个数
	 * @return
	 */
	public int getColumnCount();

	/**
	 * 返回指定行
	 * @param id rowId
	 * @return
	 */
	public Row getRow(Object id);

	/**
	 * 查找指定id获得记录
	 * @param id
	 * @return
	 */
	public Collection<Row> getRows(Object id);

    /**
     * 通过给定的字段名和值，查找第一条记录
     * @param fieldName
     * @param value
     * @return
     */
    public Row getRow(String fieldName, Object value);

    /**
     * 通过给定字段及其值，获取在内存中的所有记录
     * @param fieldName
     * @param value
     * @return
     */
    public Collection<Row> getRows(String fieldName, Object value);
    
	/**
	 * 返回一个行的迭代器
	 *
     * @return 返回一个迭代器，如果记录集为空，则迭代器的{@link java.util.Iterator#hasNext()}返回false。
     */
	public Iterator<Row> iterator();

	/**
	 * 返回一个行的迭代器
	 *
     * @param rowStatus 修改状态
     * @return 返回一个迭代器，如果记录集为空，迭代器的{@link java.util.Iterator#hasNext()}返回false。
     */
	public Iterator<Row> iterator(ModifyState... rowStatus);

	/**
	 * 向Table对象加入列
	 * @param name 列名称
	 * @param type 列类型
	 */
	public void addColumn(String name, String type);

	/**
	 * 在本记录集里建立新列
	 * 
	 * @param columns
	 *            列名
	 */
	public void addColumns(String... columns);

	/**
	 * 删除第index列,如果index大于表的列数量，将抛出异常
	 * @param index 列索引
	 */
	public void deleteColumn(int index);

    /**
     * 删除Table对象指定名称的列
     * @param name 列名称
     */
    public void deleteColumn(String name);

	/**
	 * 在结果集后添加一行记录
	 */
	public Row appendRow();

	/**
	 * 在结果集后添加一行记录
	 * @param params　行数据，数据组合之间使用,分隔：(key,value)
	 */
	public Row appendRow(Object params);

	/**
	 * 在本记录集里删除指定的行，如果给定的行不在该集合，则没有影响。
	 * @param rowID 行ID
	 */
	public void deleteRows(Object rowID);

	/**
	 * 得到当前table内行修改成功的提交模式
	 *
	 */
	public UpdateMode getUpdateMode();

	/**
	 * 设置table内行修改成功的提交模式
	 *
	 * @param mode 提交模式
	 */
	public void setUpdateMode(UpdateMode mode);

	/**
	 * 返回记录是否开启状态记录
	 * @return
	 */
	public boolean isRecordState();

	/**
	 * 开关记录设置状态机
	 * @param yes 是否记录
	 */
	public void setRecordState(boolean yes);

	/**
	 * 返回本记录集中总的记录数量
	 *
	 * @return 本记录集中总的记录数量
	 */
	public int size();

	/**
	 * 用本结构对象的数据刷新存储设施中的数据，更新、添加或删除存储设施中的数据
	 *
	 * @param stateMachine 字段状态对象
	 * @return 被影响的行的数量
	 */
	public int save(Model stateMachine);

	/**
	 * 用本结构对象的数据刷新存储设施中的数据，更新、添加或删除存储设施中的数据
	 * @param modelName 模型名称
	 * @return 被影响的行的数量
	 */
	public int save(String modelName);

	/**
	 * 用本结构对象的数据刷新存储设施中的数据，更新、添加或删除存储设施中的数据
	 *
	 * @param stateMachine 字段状态对象
	 * @param dpModel
	 *             数据权限对象
	 * @param addcolumn
	 * 			  是否新增数据权限相关的字段
	 * @param checkPermission
	 * 			  是否校验数据权限
	 * @return 被影响的行的数量
	 */
	public int save(Model stateMachine, Model dpModel, boolean addcolumn, boolean checkPermission);


	/**
	 * 统计存储设施中的记录数量
     *
	 * @param stateMachine 字段状态对象
	 * @return 记录数量
	 */
	public int countInDB(Model stateMachine);

	/**
	 * 用本结构对象的数据刷新存储设施中的数据，更新、添加或删除存储设施中的数据
	 *
	 * @param stateMachine 字段状态对象
	 * @param dpModel
	 *            数据权限对象
	 * @param insertPermissions
	 *            新增操作可以使用的数据权限设置
	 * @param updatePermissions
	 *            更新操作可以使用的数据权限设置
	 * @param deletePermissions
	 *            删除操作可以使用的数据权限设置
	 * @param addcolumn
	 * 			  是否新增数据权限相关的字段
	 * @param checkPermission
	 * 			  是否校验数据权限
	 * @return 被影响的行的数量
	 */
	public int save(Model stateMachine, Model dpModel, List<DataPermission> insertPermissions,
			List<DataPermission> updatePermissions, List<DataPermission> deletePermissions, boolean addcolumn, boolean checkPermission);
}
