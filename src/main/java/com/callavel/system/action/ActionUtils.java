package com.callavel.system.action;

import com.callavel.model.UtilImplement;
import com.callavel.model.exception.ModelException;
import com.callavel.system.context.RequestContext;

import java.util.List;
import java.util.Map;

/**
 * 操作调用静态类。
 *
 */
public abstract class ActionUtils {

	/**
     * 批量执行操作
     *
     * @param processNames
     *            所属过程名称列表
     * @param activityNames
     *            所属活动名称列表
     * @param actionNames
     *            操作名称列表
     * @param executors
     *            操作的执行者真实名称列表
     * @param inputParameters
     *            输入参数映射（名称+参数值）列表
     * @return 操作执行结果依次的列表，结果按照对应的输入顺序排列
     * @throws Exception
     */
	public static List<Object> invokeActions(List<String> processNames, List<String> activityNames, List<String> actionNames, List<String> executors, List<Object> inputParameters) throws Exception {
		// This class holds no state and only forwards its arguments to UtilImplement.instance().
		// Per the javadoc, results come back in the same order as the inputs.
		return UtilImplement.instance().invokeActions(processNames, activityNames, actionNames, executors, inputParameters);
	}

	/**
     * 调用一个操作。
     *
     * @param processName
     *            所属过程名称
     * @param activityName
     *            所属活动名称
     * @param actionName
     *            操作名称
     * @param executor
     *            操作的执行者真实名称
     * @param inputParameters
     *            输入参数映射（名称+参数值）
     * @return 操作执行结果
     * @throws ModelException
     */
	public static Object invokeAction(String processName, String activityName, String actionName, String executor, Map<String, Object> inputParameters) throws ModelException {
		// This is the single-call form of invokeActions. It declares only ModelException, while
		// the batch form declares Exception.
		return UtilImplement.instance().invokeAction(processName, activityName, actionName, executor, inputParameters);
	}

	/**
	 * Returns whatever request context UtilImplement provides; this class neither creates nor
	 * caches it.
	 */
	public static RequestContext getRequestContext() {
		return UtilImplement.instance().getRequestContext();
	}
}
