package com.callavel.model;

import java.util.List;

/**
 * 回退规则（即反向推进规则，对应反推操作）。
 * 
 */
public interface BackRule extends ProcessRule {
	/**
	 * Type string of back rules. These share the dialog, save and execute-mode switches of
	 * AdvanceRule but go backwards.
	 */
	public static final String TYPE = "BackRule";

	/**
	 * 回退前是否弹出对话框。
	 * 
	 * @return
	 */
	public boolean isDialogEnabled();

	/**
	 * 回退前是否保存表单。
	 * 
	 * @return
	 */
	public boolean isSaveEnabled();

	/**
	 * 是否忽略执行模式。
	 * 
	 * @return
	 */
	public boolean isIgnoreExecuteMode();

	/**
	 * 回退到哪些活动
	 * 
	 * @return
	 */
	public List<Activity> getToActivities();

	/**
	 * 回退的流程模式（同时回退/顺序回退）。
	 * 
	 * @return
	 */
	public String getThenFlowMode();

	/**
	 * 拥有所有回退到的节点。
	 * 
	 * @return
	 */
	public boolean backToAll();

	/**
	 * 仅指向根活动。
	 * 
	 * @return
	 */
	public boolean backToRoot();

	/**
	 * 指向前一个任务。
	 * 
	 * @return
	 */
	public boolean backToPreTask();
	
	/**
	 * 指向前一个活动。
	 * 
	 * @return
	 */
	public boolean backToPreActivity();
	
	/**
	 * 指向默认活动。
	 * 
	 * @return
	 */
	public boolean backToDefault();
	
	/**
	 * 回退的范围，包括active/pre/default等三个值。
	 * 
	 * @return
	 */
	public String getBackRange();
	
	/**
	 * 指定的活动是否是回退的活动。
	 * @param toActivity
	 * @return
	 */
	public boolean memberOfToActivity(Activity toActivity);
}
