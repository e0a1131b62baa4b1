package com.callavel.example;

import com.callavel.model.ModelUtils;
import com.callavel.system.action.ActionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 示例模型的操作代码。
 */
public class ExampleActions {

	public static Object echo(Object value) {
		return value;
	}

	public static String hello(String name, String greeting) {
		return greeting + "，" + name;
	}

	/**
	 * 调用hello一次，再批量调用hello和depth。
	 */
	public static List<Object> nested(String name) throws Exception {
		Map<String, Object> args = Collections.<String, Object>singletonMap("name", name);
		List<Object> result = new ArrayList<Object>();
		result.add(ActionUtils.invokeAction("/demo", "main", "hello", null, args));
		result.addAll(ActionUtils.invokeActions(Arrays.asList("/demo", "/demo"), Arrays.asList("main", "main"),
				Arrays.asList("hello", "depth"), Arrays.asList((String) null, null), Arrays.<Object>asList(args, null)));
		return result;
	}

	/**
	 * 操作上下文栈的深度。
	 */
	public static int depth() {
		return ModelUtils.getRequestContext().getActionContextStack().size();
	}
}
