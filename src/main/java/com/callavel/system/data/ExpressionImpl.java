/*
 * Evaluates a JEXL expression string against a context built from the parameter map, using one
 * shared engine. install() registers a creator that returns a new instance for every model and
 * ignores the model it is given.
 */
package com.callavel.system.data;

import com.callavel.model.Model;

import java.util.Map;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;

/**
 * JEXL表达式运算，参数按名称作为变量。
 */
public class ExpressionImpl extends Expression {
	private static final JexlEngine engine = new JexlBuilder().create();

	@Override
	public Object evaluate(String exp, Map<String, Object> params) {
		return engine.createExpression(exp).evaluate(new MapContext(params));
	}

	/**
	 * 注册为表达式运算对象的创建者。
	 */
	public static void install() {
		setCreator(new Creator() {
			@Override
			public Expression create(Model model) {
				return new ExpressionImpl();
			}
		});
	}
}
