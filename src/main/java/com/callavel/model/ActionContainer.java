package com.callavel.model;

import java.util.List;
import java.util.Map;

/**
 * 可以包含操作的对象。
 */
public interface ActionContainer {
	/**
	 * 获得指定名字的操作。
	 * 
	 * @param actionName 操作名。
	 * @return
	 */
	public Action getAction(String actionName);

	/**
	 * 获得全部操作。
	 * @return
	 */
	public Map<String, Action> getActions();

	/**
	 * 获得所有自动获得的操作。
	 * @return
	 */
	public List<Action> getAutoActions();
	
	/**
	 * 给定义这个操作的容器添加操作。
	 * 
	 * @param action
	 */
	public void addAction(Action action);
	
	/**
	 * 自动模型拷贝。
	 * @param actionName
	 */
	public void addAutoAction(String actionName);

	/**
	 * 在自己这层级的集合内，查找指定名称的操作。
	 * @param actionName
	 * @return
	 */
	public Action findOwnerAction(String actionName);
}
