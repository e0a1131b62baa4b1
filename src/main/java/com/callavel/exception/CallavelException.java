/*
 * Root unchecked exception for the package. It also has a package-private helper that both Message
 * enums use: it hands Utils.check the condition "non-null and exactly five characters" and returns
 * the number unchanged.
 */
package com.callavel.exception;

import com.callavel.util.Utils;

/**
 * 异常基类。
 * 
 */
public class CallavelException extends RuntimeException {
	
	static String checkErrorNumber(String errorNumber){
		Utils.check(errorNumber != null && errorNumber.length() == 5, "非法的错误号：", errorNumber);
		return errorNumber;
	}
	
	/**
	 * @param message
	 */
	public CallavelException(String message) {
		super(message);
	}
	
	/**
	 * @param message 错误信息
	 * @param cause 异常原因
	 */
	public CallavelException(String message, Throwable cause) {
		super(message, cause);
	}
}
