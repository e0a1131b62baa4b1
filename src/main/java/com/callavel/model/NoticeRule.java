/*
 * Describes a process notice rule: dialog and save switches, an executor range, an assignment
 * mode, a target unit, notice occasions and task relation values.
 */
package com.callavel.model;

import java.util.List;
import java.util.Map;

public interface NoticeRule extends ProcessRule {
	public static final String TYPE = "NoticeRule";

	boolean isDialogEnabled();

	boolean isSaveEnabled();

	ExecutorRange getExecutorRange();

	String getTaskAssignMode();

	Unit getWhenToUnit();

	/** 获取通知时机 */
	List<String> getOccasions();

	Map<String, Object> getTaskRelationValue();
}
