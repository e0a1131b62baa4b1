/*
 * Runs actions against the loaded models: it finds an action by process, activity and action name,
 * builds an action context from parameter defaults and caller arguments, pushes it on the current
 * request's context stack, and calls the procedure's static method with arguments in procedure
 * order. Only the outermost call on a request's stack commits or rolls back the request
 * transaction, so nested invocations made from inside a procedure share one transaction. A request
 * context must exist for the current thread before invokeAction runs.
 */
package com.callavel.model;

import com.callavel.model.exception.ModelException;
import com.callavel.system.context.ActionContext;
import com.callavel.system.context.ActionContextImpl;
import com.callavel.system.context.ContextConfigImpl;
import com.callavel.system.context.RequestContext;
import com.callavel.system.data.ExpressionImpl;
import com.callavel.system.data.SqlTableUtilsImpl;
import com.callavel.system.data.Status;
import com.callavel.system.data.Transaction;
import com.callavel.util.Utils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.Logger;

/**
 * 引擎：持有加载的模型，按过程全名、活动名、操作名执行操作。请求上下文由ContextConfigImpl按线程保存。
 */
public class UtilImplementImpl extends UtilImplement {
	private static final Logger logger = Logger.getLogger(UtilImplementImpl.class);

	private Map<String, Model> models;

	private UtilImplementImpl(Map<String, Model> models) {
		// ContextConfigImpl keeps request contexts per thread, and getRequestContext later casts
		// back to it.
		super(new ContextConfigImpl());
		this.models = models;
	}

	/**
	 * 启动：加载模型目录，创建并注册引擎、表工具和表达式运算。
	 */
	public static void start(File modelFolder) {
		// The models load before registration, so a folder that fails to load leaves no engine
		// registered.
		regist(new UtilImplementImpl(ModelLoader.load(modelFolder)));
		SqlTableUtilsImpl.install();
		ExpressionImpl.install();
	}

	public Model getModel(String modelName) {
		Model result = models.get(modelName);
		Utils.checkNotExist("模型[" + modelName + "]", result);
		return result;
	}

	public RequestContext getRequestContext() {
		return ((ContextConfigImpl) getContextConfig()).getRequestContext();
	}

	/**
	 * 查找操作，过程、活动或操作不存在时抛出异常。
	 */
	public Action getAction(String processName, String activityName, String actionName) {
		// Only actions under an activity can be reached here, not a process's own actions.
		Process process = ModelUtils.getProcess(processName);
		Activity activity = process.getActivity(activityName);
		Utils.check(Utils.isNotNull(activity), processName, "中不存在活动[", activityName, "]");
		Action action = activity.getAction(actionName);
		Utils.check(Utils.isNotNull(action), processName, "/", activityName, "中不存在操作[", actionName, "]");
		return action;
	}

	public List<Object> invokeActions(List<String> processNames, List<String> activityNames, List<String> actionNames,
			List<String> executors, List<String> modes, List<Object> argList) throws Exception {
		List<Object> result = new ArrayList<Object>();
		// Lists are read by index up to actionNames.size(), so the others must be at least that
		// long; modes may be null as a whole, which passes null for every call.
		for (int i = 0; i < actionNames.size(); i++) {
			@SuppressWarnings("unchecked")
			Map<String, Object> args = (Map<String, Object>) argList.get(i);
			result.add(invokeAction(processNames.get(i), activityNames.get(i), actionNames.get(i), executors.get(i),
					Utils.isNull(modes) ? null : modes.get(i), args));
		}
		return result;
	}

	public List<Object> invokeActions(List<String> processNames, List<String> activityNames, List<String> actionNames,
			List<String> executors, List<Object> argList) throws Exception {
		return invokeActions(processNames, activityNames, actionNames, executors, null, argList);
	}

	public Object invokeAction(String processName, String activityName, String actionName, String executor,
			Map<String, Object> args) throws ModelException {
		return invokeAction(processName, activityName, actionName, executor, null, args);
	}

	/**
	 * 在请求的操作上下文栈上执行操作：参数先取默认值，再取args；按过程的参数顺序调用过程。根操作结束时，
	 * 已启动的事务成功则提交，失败则回滚。
	 */
	public Object invokeAction(String processName, String activityName, String actionName, String executor,
			String mode, Map<String, Object> args) throws ModelException {
		// The lookups and the required check below run before the push and outside the try, so
		// their failures skip the logging and rollback below.
		Action action = getAction(processName, activityName, actionName);
		Activity activity = (Activity) action.getOwner();
		ActionContextImpl context = new ActionContextImpl(activity.getOwner(), activity, action, executor, mode);
		// Defaults are set in kind order public, private, protected, permission, so a name
		// repeated across kinds ends with the later kind's default.
		List<ActionParam> params = new ArrayList<ActionParam>(action.getPublicParams());
		params.addAll(action.getPrivateParams());
		params.addAll(action.getProtectedParams());
		params.addAll(action.getPermissionParams());
		for (ActionParam param : params) {
			context.setParameter(param.getName(), param.getValue());
			// A required parameter passes if it has a default or args holds its key, even when
			// that key maps to null.
			Utils.check(!param.isRequired() || Utils.isNotNull(param.getValue()) || (Utils.isNotNull(args) && args.containsKey(param.getName())),
					action.getFullName(), "中参数[", param.getName(), "]必须赋值！");
		}
		// Caller arguments are applied after defaults and override them, e.g. default n=5 with
		// args {n: 7} runs with 7; keys not declared as parameters are stored too.
		if (Utils.isNotNull(args))
			context.getParameters().putAll(args);

		RequestContext requestContext = ModelUtils.getRequestContext();
		Stack<ActionContext> stack = requestContext.getActionContextStack();
		stack.push(context);
		// Root is true only for the outermost action of the request; an action called from inside
		// another sees size 2 and does not commit.
		boolean root = stack.size() == 1;
		try {
			Procedure procedure = action.getProcedure();
			Utils.checkNotExist(action.getFullName() + "的过程", procedure);
			List<Object> values = new ArrayList<Object>();
			// Arguments are read from the context by each procedure parameter name, in declared
			// order.
			for (String name : procedure.getParameters().keySet())
				values.add(context.getParameter(name));
			// The method is invoked with a null target, so it must be static, which getModelMethod
			// ensures.
			context.setActionResult(action.getCodeModel().getModelMethod(procedure.getCode()).invoke(null, values.toArray()));
			if (root && isBegun(requestContext.getTransaction()))
				requestContext.getTransaction().commit();
			return context.getActionResult();
		} catch (Throwable e) {
			// Reflection wraps an exception thrown by the procedure in InvocationTargetException;
			// unwrapping it puts the procedure's own error into the message and the log.
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			String message = "执行操作" + action.getFullName() + "出错：" + cause.getMessage();
			logger.error(message, cause);
			if (root && isBegun(requestContext.getTransaction())) {
				try {
					// A failed rollback is only logged, so the original error is the one rethrown.
					requestContext.getTransaction().rollback();
				} catch (Exception rollbackError) {
					logger.error("回滚事务出错！", rollbackError);
				}
			}
			throw new ModelException(message, cause);
		} finally {
			// Popping in finally keeps the stack balanced on success and failure, which keeps the
			// root test right for the next call in the same request.
			stack.pop();
		}
	}

	private static boolean isBegun(Transaction transaction) {
		// A transaction counts as begun when ACTIVE or LAZY; any other status is neither committed
		// nor rolled back.
		return transaction.getStatus() == Status.ACTIVE || transaction.getStatus() == Status.LAZY;
	}
}
