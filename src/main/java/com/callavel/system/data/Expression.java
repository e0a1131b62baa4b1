/*
 * Evaluates expression strings with parameters against a model. A subclass sets a Creator through
 * setCreator; createEvaluator and evaluate then use it to build a new evaluator for each call.
 */
package com.callavel.system.data;

import com.callavel.model.Model;
import com.callavel.util.Utils;

import java.util.Map;

/**
 * 表达式运算对象。
 * 
 *
 */
public abstract class Expression {

	/**
	 * 默认精度
	 */
	public static final int DEFAULT_SCALE = 20;

	/**
	 * Shared by all callers; createEvaluator fails its check while it is still null.
	 */
	private static Creator creator = null;

	protected static void setCreator(Creator creator) {
		Expression.creator = creator;
	}

	public static Expression createEvaluator(Model model) {
		Utils.check(creator != null, "ExpEvaluator没有初始化！");
		return creator.create(model);
	}

	public static Object evaluate(String expression, Map<String, Object> params, Model model) {
		// Builds a new evaluator on every call, then delegates to the instance evaluate.
		return createEvaluator(model).evaluate(expression, params);
	}

	/**
	 * 根据给定的表达式和参数映射进行计算，并返回计算结果。
	 * 
	 * @param exp
	 *            表达式
	 * @param params
	 *            参数映射
	 * @return 计算结果
	 */
	public abstract Object evaluate(String exp, Map<String, Object> params);

	protected static abstract class Creator {
		public abstract Expression create(Model model);
	}

}
