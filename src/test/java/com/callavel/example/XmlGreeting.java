/*
 * Value object that reads its text from the content of the given element and writes it back as a
 * new detached greeting element, so it round-trips through XML by element text alone.
 */
package com.callavel.example;

import com.callavel.system.transform.TransformConfig;
import com.callavel.system.transform.XMLSerialization;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 示例的值对象，可以作为XML的object参数和结果。
 */
public class XmlGreeting implements XMLSerialization {
	private String text;

	public void reader(Element data, TransformConfig config) {
		text = data.getText();
	}

	public Element writer(TransformConfig config) {
		Element result = DocumentHelper.createElement("greeting");
		result.setText(text);
		return result;
	}
}
