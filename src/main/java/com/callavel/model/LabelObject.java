package com.callavel.model;

import java.util.Map;

/**
 * 带有显示标签的模型对象。
 */
public interface LabelObject {
	public String getName();
	
	/**
	 * Labels are keyed by locale, such as zh_CN.
	 */
	public Map<String,String> getLabels();

	/**
	 * 显示标签。
	 * 
	 * @param locale
	 *            语言，如zh_CN
	 * @return
	 */
	public String getLabel(String locale);
}
