/*
 * A process rule with dialog and save switches, an executor range, a task assignment mode and task
 * relation values.
 */
package com.callavel.model;

import java.util.Map;

public interface TransferRule extends ProcessRule {
	public static final String TYPE = "TransferRule";

	boolean isDialogEnabled();

	boolean isSaveEnabled();

	ExecutorRange getExecutorRange();

	String getTaskAssignMode();

	Map<String, Object> getTaskRelationValue();
}
