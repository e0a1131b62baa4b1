/*
 * Evaluates expression strings against a map of named parameters and the root model, checking
 * arithmetic precedence and a combined boolean condition.
 */
package com.callavel.system.data;

import static org.junit.Assert.assertEquals;

import com.callavel.example.ExampleTestCase;
import com.callavel.model.ModelUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ExpressionTest extends ExampleTestCase {

	@Test
	public void evaluatesOverNamedParameters() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("a", 1);
		params.put("b", 2);
		// With a=1 and b=2 the multiplication binds first: 1 + (2 * 2) = 5, not 6.
		assertEquals(5, Expression.evaluate("a + b * 2", params, ModelUtils.getRootModel()));
		assertEquals(true, Expression.evaluate("a < b && b == 2", params, ModelUtils.getRootModel()));
	}
}
