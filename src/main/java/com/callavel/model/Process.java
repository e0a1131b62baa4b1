package com.callavel.model;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Process模型对象
 */
public interface Process extends ActionContainer,  ModelObject {
	/** 模型对象类型 */
	public static final String TYPE = "Process";

	/**
	 * 获取流程类型
	 * @return The returned value is one of:
	 *         <br>"free-form":自由模式
	 *         <br>"strict-sequence":纯顺序过程
	 *         <br>"default":默认过程
	 */
	String getKind();

	/** @return 是否为系统过程 */
	boolean isSystem();

	/** 获取定义中的初始地点 */
	Place getStart();

	/** 获取定义中的结束地点 */
	Place getEnd();

	/** 获取定义中的所有地点列表 */
	List<Place> getPlaces();

	/**
	 * 获取定义中的指定地点。
	 * @param name 地点名称
	 * @return 返回值可能为空，要根据name参数来判定
	 */
	Place getPlace(String name);

	/**
	 * 获取定义中的指定令牌
	 * @param name 令牌名称
	 * @return 返回值可能为空，要根据name参数来判定
	 */
	Token getToken(String name);

	/**
	 * 获取定义中的所有令牌列表
	 */
	List<Token> getTokens();

	/**
	 * 获取定义中的所有活动列表
	 */
	List<Activity> getActivities();

	/**
	 * 获取定义中的指定活动
	 * @param name 活动名称
	 * @return 返回值可能为空，要根据name参数来判定
	 */
	Activity getActivity(String name);

	/**
	 * 获取定义中的所有弧列表
	 */
	List<Arc> getArcs();

	/** 获取定义中的所有断面规则列表 */
	List<StartRule> getStartRules();

	/** 获取定义中的所有通知规则 */
	List<NoticeRule> getNoticeRules();

	/**
	 * 获取定义中的指定单元
	 * @param name
	 * @return 返回值可能为空，要根据name参数来判定
	 */
	Unit getUnit(String name);

	/**
	 * 获取指定的"叉/合"单元下得监听器列表
	 * @param name "叉/合"单元的名称，即local属性值
	 * @return 返回值可能为空，要根据name参数来判定
	 */
	List<Listener> getListeners(String name);

	/**
	 * 获取指定目标单元下的包含在执行范围之内的前驱组件队列
	 * @param end 目标单元
	 * @param result 处理结果
	 */
	void getRunRangePassedUnitList(Unit end, LinkedHashMap<String, Unit> result);

	/**
	 * 获取指定起始单元与目标单元之间叉对应的合活动，该单元和目标单元之间至少有两条连接，否则返回空
	 * @param start 起始单元
	 * @param end   目标单元
	 * @return 返回值可能为空
	 */
	Activity getForkActivity(Activity start, List<Unit> end);

	/** 获取指定目标地点之前的所有已经通过了的地点和活动集合，包括令牌也指的是令牌的所有者 */
	void getPassedUnitsByPlace(Place end, Unit unit, List<Unit> result);

	/** 获取指定目标活动之前的所有已经通过了的地点和活动集合，包括令牌也指的是令牌的所有者 */
	void getPassedUnitsByActivity(Activity end, Unit unit, List<Unit> result);
}
