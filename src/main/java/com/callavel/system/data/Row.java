package com.callavel.system.data;

/**
 * 记录集中的一行
 *
 */
public interface Row {
	/**
	 * 返回行所在的表结构对象
	 */
	public Table getTable();

	/**
	 * 返回行的修改状态
	 */
	public ModifyState getState();

	/**
	 * 设置行的修改状态
	 */
	public void setState(ModifyState state);

	/**
	 * 返回字段的值
	 * @param name 字段名称
	 */
	public Object getValue(String name);

	/**
	 * 设置字段的值。表开启状态记录时，字段标记为已修改，保留第一次修改前的旧值，行状态接受EDIT。
	 * @param name 字段名称
	 * @param value 值
	 */
	public void setValue(String name, Object value);

	/**
	 * 返回字段修改前的值
	 */
	public Object getOldValue(String name);

	public void setOldValue(String name, Object value);

	/**
	 * 字段是否被修改
	 */
	public boolean isModified(String name);

	public void setModifiedState(String name, boolean modified);
}
