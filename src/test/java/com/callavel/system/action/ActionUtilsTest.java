/*
 * Calls example model actions in-process through ActionUtils, within the request context the base
 * class creates for each test. It checks results, nesting depth, batch order and argument
 * defaults, and expects ModelException for a missing process, activity, action or required
 * parameter.
 */
package com.callavel.system.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callavel.example.ExampleTestCase;
import com.callavel.model.exception.ModelException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ActionUtilsTest extends ExampleTestCase {
	private static final Map<String, Object> NAME = Collections.<String, Object>singletonMap("name", "张三");

	@Test
	public void actionsCallOtherActionsOnTheStack() throws Exception {
		// nested returns hello's result twice, once from its own call and once from the batch,
		// then depth run inside nested reports nested as root with two contexts open. Afterwards
		// the stack is empty again, so a direct depth call sees one context.
		assertEquals(Arrays.asList("你好，张三", "你好，张三", "nested/2"), ActionUtils.invokeAction("/demo", "main", "nested", "u1", NAME));
		assertTrue(ActionUtils.getRequestContext().getActionContextStack().isEmpty());
		assertEquals("depth/1", ActionUtils.invokeAction("/demo", "main", "depth", null, null));
	}

	@Test
	public void batchKeepsOrder() throws Exception {
		// Results come back in call order, and hello in /sub/child yields a different default
		// greeting than the one in /demo.
		assertEquals(Arrays.asList("Hello，张三", "你好，张三"), ActionUtils.invokeActions(Arrays.asList("/sub/child", "/demo"),
				Arrays.asList("main", "main"), Arrays.asList("hello", "hello"), Arrays.asList("u1", "u1"), Arrays.<Object>asList(NAME, NAME)));
	}

	@Test
	public void givenValuesOverrideDefaults() {
		Map<String, Object> args = new HashMap<String, Object>(NAME);
		args.put("greeting", "您好");
		// A supplied greeting replaces the default the model would otherwise fill in.
		assertEquals("您好，张三", ActionUtils.invokeAction("/demo", "main", "hello", null, args));
	}

	@Test(expected = ModelException.class)
	public void missingProcessFails() {
		ActionUtils.invokeAction("/nothing", "main", "hello", null, NAME);
	}

	@Test(expected = ModelException.class)
	public void missingActivityFails() {
		ActionUtils.invokeAction("/demo", "other", "hello", null, NAME);
	}

	@Test(expected = ModelException.class)
	public void missingActionFails() {
		ActionUtils.invokeAction("/demo", "main", "goodbye", null, NAME);
	}

	@Test(expected = ModelException.class)
	public void requiredParameterLeftOutFails() {
		// An empty map leaves out name, which fails as a required parameter.
		ActionUtils.invokeAction("/demo", "main", "hello", null, new HashMap<String, Object>());
	}
}
