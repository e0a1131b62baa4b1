package com.callavel.system.context;

import java.io.Serializable;

/**
 * 上下文接口。
 *
 */
public interface Context extends Serializable {
	/**
	 * 检查上下文是否包含指定关键字，区分大小写
	 * 
	 * @param key
	 *            关键字
	 * @return true 包含，false不包含
	 */
	public boolean containsKey(String key);

	/**
	 * 根据关键字获取上下文内的对象，区分大小写
	 * 
	 * @param key
	 *            关键字
	 * @return 对象，如果该关键字对应的对象不存在，则返回null
	 */
	public Object get(String key);

	/**
	 * 向上下中放入对象
	 * 
	 * @param key
	 *            关键字
	 * @param value
	 *            对象
	 */
	public void put(String key, Object value);

	/**
	 * 删除上下文内关键字对应的对象，区分大小写
	 * 
	 * @param key
	 *            关键
	 * @return 被删除的对象
	 */
	public Object remove(String key);

	/**
	 * 判断上下文内的数据是否发生过修改
	 * 
	 * @return true 已经修改，false未修改
	 */
	public boolean isDirty();

	/**
	 * 重置数据的修改状态为未修改状态，与isDirty方法配合，减少数据的持久化。
	 */
	public void reset();
}
