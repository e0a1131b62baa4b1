package com.callavel.model;

import java.util.List;

/**
 * 推进规则(正向推进)。
 */
public interface AdvanceRule extends ProcessRule {
	/**
	 * Type string of advance rules. When isIgnoreExecuteMode is true, processUnivalence and
	 * userUnivalence are not checked, unless an interaction overrides the setting.
	 */
	public static final String TYPE = "AdvanceRule";
	
	/**
	 * 推进前是否弹出对话框。
	 * 
	 * @return
	 */
	public boolean isDialogEnabled();

	/**
	 * 推进前是否保存表单。
	 * 
	 * @return
	 */
	public boolean isSaveEnabled();

	/**
	 * 推进规则在字典登记时可以设置该属性。
	 * 
	 * 如果该属性为true，则对应推进操作，不需要验证processUnivalence和userUnivalence
	 * 如果为fasle，则对应推进操作，需要验证processUnivalence和userUnivalence
	 * 
	 * 如果在交互中设置了该属性，则以交互的为准
	 * 
	 * @return
	 */
	public boolean isIgnoreExecuteMode();

	/**
	 * 当前定义中是否支持单步调整
	 * 
	 * @return
	 */
	public boolean isCustomizedEnabled();

	/**
	 * 当前定义中是否支持单活动跳转
	 * 
	 * @return
	 */
	public boolean isJumpEnabled();

	/**
	 * 是否task wait
	 * 
	 * @return
	 */
	public boolean isTaskWait();

	/**
	 * 是否task join
	 * 
	 * @return
	 */
	public boolean isTaskJoin();

	/**
	 * 推进经过对应在fork前源节点的path推进。
	 * 
	 * @return
	 */
	public Activity getForkActivity();

	/**
	 * 当前推进规则下，有效的单步调整范围（可能包含对应分支上的活动）
	 * 如果范围在对应的分支上，使用forkActivity进行关联。
	 * 
	 * @return
	 */
	public List<Unit> getCustomizedRange();
}
