package com.callavel.io.session;

/**
 * 带有模型标识的类。
 */
public @interface Model {
	/**
	 * This model name is written before the class descriptor. The value "none" is read back as no
	 * model.
	 */
	String value();
}
