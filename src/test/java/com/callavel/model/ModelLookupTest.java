/*
 * Runs against the started example models to check lookup by full name, labels by locale, the
 * identity of the root model, and how a child model falls back to objects of its parent.
 */
package com.callavel.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.callavel.example.ExampleTestCase;
import com.callavel.model.exception.ModelException;

import org.junit.Test;

public class ModelLookupTest extends ExampleTestCase {

	@Test
	public void findsObjectsByFullName() throws Exception {
		Process demo = ModelUtils.getProcess("/demo");
		assertEquals("/demo", demo.getFullName());
		assertEquals("示例", ModelUtils.getLabel("/demo", Process.TYPE, "zh_CN"));
		// A local object of /sub looked up directly and looked up by full name must be the very
		// same instance.
		assertSame(ModelUtils.getModel("/sub").getLocalObject(Process.TYPE, "child"), ModelUtils.getModelObjectByFullName("/sub/child", Process.TYPE));
		assertSame(ModelUtils.getRootModel(), ModelUtils.getModel("/"));
		assertSame(ModelUtils.getRootModel(), ModelUtils.getRequestContext().getRootModel());
		Action hello = demo.getActivity("main").getAction("hello");
		// The action's procedure code resolves, through the model's code model, to a method
		// declared in ExampleActions.
		assertEquals("com.callavel.example.ExampleActions", hello.getCodeModel().getModelMethod(hello.getProcedure().getCode()).getDeclaringClass().getName());
	}

	@Test
	public void childModelSeesParentObjects() {
		Model sub = ModelUtils.getModel("/sub");
		// /sub has no data source config of its own, yet getUseableConfig finds the root model's,
		// while the root cannot see a process defined only in /sub.
		assertNull(sub.getLocalObject(Config.TYPE, Config.DATA_SOURCE_NAME));
		assertSame(ModelUtils.getRootModel(), sub.getUseableConfig(Config.DATA_SOURCE_NAME).getModel());
		// This count is tied to the example model files and must change with them.
		assertEquals(10, sub.getObjectsByType(Procedure.TYPE).size());
		assertNull(ModelUtils.getRootModel().getUseableObject(Process.TYPE, "child"));
	}

	@Test(expected = ModelException.class)
	public void missingModelFails() {
		ModelUtils.getModel("/none");
	}
}
