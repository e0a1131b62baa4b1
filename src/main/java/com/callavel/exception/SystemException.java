/*
 * Unchecked exception for licensing and capacity failures, such as user, table or cluster limits,
 * expired or malformed licenses and a missing hardware key. It mirrors BusinessException: each
 * Message constant carries a five-digit number and text, is checked when the enum loads, and is
 * indexed by number for reverse lookup.
 */
package com.callavel.exception;

import java.util.EnumSet;
import java.util.HashMap;

/**
 * 重大异常。
 * 
 */
public class SystemException extends CallavelException {
	/**
	 * @param message
	 */
	public SystemException(String message) {
		super(message);
	}
	
	/**
	 * @param message
	 */
	public SystemException(Message message) {
		super(message.toString());
	}
	
	/**
	 * @param message 错误信息
	 * @param cause 异常原因
	 */
	public SystemException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Numbers are grouped by leading digit: 9xxxx for limits and expiry, 3xxxx for user lists,
	 * 4xxxx for license format and mode, and 5xxxx for the hardware key. Each number goes through
	 * checkErrorNumber when the enum class initialises.
	 */
	public enum Message {
		/**
		 * 注册用户超限！
		 */
		RegistUserLimit("90001", "注册用户超限！"),
		/**
		 * 在线用户超限！
		 */
		OnlineUserLimit("90002", "在线用户超限！"),
		/**
		 * 库表数超限！
		 */
		TableLimit("90003", "库表数超限！"),
		/**
		 * License已过期！
		 */
		LicenseExpired("90004", "License已过期！"),
		/**
		 * 延期License已到期！
		 */
		DelayLicenseExpired("90005", "延期License已到期！"),
		/**
		 * 集群的机器超限
		 */
		CLUSTERLIMIT("90006", "集群的机器超限！"),
		/**
		 * ConnectionError,代表License服务器连不通！
		 * 
		 */
		ConnectionError("10000", "License服务器连不通！"),
		/**
		 * UserNoRegister,代表登录用户不在注册用户列表中！
		 * UserNoOnline,代表当前用户不在在线用户列表中！
		 * 
		 */
		UserNoRegister("30001", "登录用户不在注册用户列表中！"),
		UserNoOnline("30002", "当前用户不在在线用户列表中！"),
		
		/**
		 * License格式不正确。
		 */
		LicenseFromatError("40000", "License格式不正确！"),
		/**
		 * 延期License格式不正确。
		 */
		DelayLicenseFromatError("40001", "延期License格式不正确！"),
		/**
		 * HUID错误
		 */
		HUIDError("40002", "机器码不匹配！"),
		/**
		 * 解密出错
		 */
		LicenseDSAError("40003", "License解密出错！"),
		/**
		 * License长度不正确
		 */
		LicenseSizeError("40004", "License长度不正确！"),
		/**
		 * License模式不正确
		 */
		LicenseServerError("40005", "独立模式必须使用独立模式的License！"),
		IGError("40006", "集成模式必须使用集成模式的License！"),
		/**
		 * 未找到加密狗
		 */
		NotFindHardError("50000", "没有找到硬加密狗！"),
		
		/**
		 * 其他未知错误
		 */
		Unknow("20000", "未知错误！");
		private static final HashMap<String, Message> messagesByNumber = new HashMap<String, Message>();

		static {
			for (Message message : EnumSet.allOf(Message.class))
				messagesByNumber.put(message.number, message);
		}

		/**
		 * Returns null for a number with no constant. For example, "40004" gives LicenseSizeError,
		 * while "4004" gives null.
		 */
		public static Message getMessageByNumber(String number) {
			return messagesByNumber.get(number);
		}
		
		public static final String PREFIX = "ACME-S";

		private String errorCode = null;
		private String number = null;
		private String message = null;
		
		private Message(String code, String message) {
			this.number = CallavelException.checkErrorNumber(code);
			this.message = message;
			// PREFIX is a compile-time constant, so the constructor can read it even though an
			// enum constructor cannot use the enum's other static fields. errorCode becomes PREFIX
			// followed by the number.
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
