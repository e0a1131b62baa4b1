package com.callavel.system.transform;

import org.dom4j.Element;

/**
 * 序列化XML接口
 */
public interface XMLSerialization {
	/**
	 * 读XML
	 * @param data
	 * @param config
	 */
	void reader(org.dom4j.Element data, TransformConfig config);
	
	/**
	 * 写到Document
	 * @param config
	 */
	org.dom4j.Element writer(TransformConfig config);
}
