package com.callavel.example;

import com.callavel.io.session.Model;
import com.callavel.system.transform.JSONSerialization;
import com.callavel.system.transform.TransformConfig;
import com.callavel.system.transform.XMLSerialization;

import java.io.Serializable;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 示例模型"/"的值对象，可以作为object参数和结果。
 */
@Model("/")
public class Greeting implements Serializable, XMLSerialization, JSONSerialization {
	private String text;

	public Greeting() {
	}

	public Greeting(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void reader(Element data, TransformConfig config) {
		text = data.getText();
	}

	public Element writer(TransformConfig config) {
		Element result = DocumentHelper.createElement("greeting");
		result.setText(text);
		return result;
	}

	public void readerFromJson(Object json, TransformConfig config) {
		text = (String) json;
	}

	public Object writerToJson(TransformConfig config) {
		return text;
	}
}
