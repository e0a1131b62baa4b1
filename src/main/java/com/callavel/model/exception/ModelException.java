/*
 * Unchecked exception used when a model lookup or action run fails; the constructors pass message
 * and cause straight to RuntimeException.
 */
package com.callavel.model.exception;

/**
 * 模型异常：加载、查找和执行模型时的错误，也是Utils校验失败时抛出的异常。
 */
public class ModelException extends RuntimeException {

	public ModelException() {
		super();
	}

	public ModelException(String message, Throwable cause) {
		super(message, cause);
	}

	public ModelException(String message) {
		super(message);
	}

	public ModelException(Throwable cause) {
		super(cause);
	}
}
