package com.callavel.example;

import com.callavel.model.UtilImplement;
import com.callavel.model.UtilImplementImpl;
import com.callavel.system.context.SessionContextImpl;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Tests that run on the example model: the engine is started once, and each test runs in its own
 * request context, as the servlet makes one per request.
 */
public abstract class ExampleTestCase {
	public static final File MODELS = new File("src/test/models");

	@BeforeClass
	public static void startEngine() {
		UtilImplementImpl.start(MODELS);
	}

	@Before
	public void createRequestContext() {
		UtilImplement.instance().getContextConfig().createRequestContext(new SessionContextImpl(), "/", null);
	}

	@After
	public void removeRequestContext() {
		UtilImplement.instance().getContextConfig().removeRequestContext();
	}
}
