/*
 * Unchecked exception for business-rule failures, built from free text or from a Message constant
 * whose text becomes the exception message. Message pairs a five-digit number with display text,
 * and every constant is indexed by number for reverse lookup.
 */
package com.callavel.exception;

import java.util.EnumSet;
import java.util.HashMap;

/**
 * 业务异常。
 * 
 */
public class BusinessException extends CallavelException {
	
	/**
	 * @param message
	 */
	public BusinessException(String message) {
		super(message);
	}
	
	/**
	 * @param message
	 */
	public BusinessException(Message message) {
		// The exception text is the constant's toString, so invalidLoginName gives PREFIX +
		// "00001" + ":" + its text. A null argument throws NullPointerException before super runs.
		super(message.toString());
	}
	
	/**
	 * @param message 错误信息
	 * @param cause 异常原因
	 */
	public BusinessException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public enum Message {
		/**
		 * 登录名无效
		 */
		invalidLoginName("00001", "登录名无效！"),
		/**
		 * 密码错误
		 */
		invalidPassword("00002", "密码错误！"),
		/**
		 * 其他未知错误
		 */
		un("00003", "未知错误！");

		private static final HashMap<String, Message> messagesByNumber = new HashMap<String, Message>();

		static {
			// The map is filled here rather than in the constructor because an enum constructor
			// may not read non-constant static fields. If two constants shared a number, only the
			// later one would remain in the map.
			for (Message message : EnumSet.allOf(Message.class))
				messagesByNumber.put(message.number, message);
		}

		public static Message getMessageByNumber(String number) {
			return messagesByNumber.get(number);
		}
		
		public static final String PREFIX = "ACME-B";

		private String errorCode = null;
		private String number = null;
		private String message = null;
		
		private Message(String code, String message) {
			this.number = CallavelException.checkErrorNumber(code);
			this.message = message;
			this.errorCode = PREFIX + this.number;
		}

		public String getErrorCode() {
			return this.errorCode;
		}

		public String getErrorMessage() {
			return this.message;
		}
		
		public String getErrorNumber(){
			return this.number;
		}
		
		@Override
		public String toString() {
			return this.errorCode + ":" + this.message;
		}
	}
}
