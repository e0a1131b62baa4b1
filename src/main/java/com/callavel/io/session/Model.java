/*
 * Runtime-retained marker naming the model that a serialised class belongs to.
 */
package com.callavel.io.session;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 带有模型标识的类。
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Model {
	String value();
}
