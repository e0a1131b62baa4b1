package com.callavel.system.data;

/**
 * 行修改的提交模式
 *
 */
public enum UpdateMode {
	/**
	 * 按行ID及修改过的字段的旧值定位记录
	 */
	WHERE_ALL,
	/**
	 * 只按行ID定位记录
	 */
	WHERE_VERSION
}
