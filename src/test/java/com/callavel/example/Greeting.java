/*
 * Serializable value object tied to model "/" by its Model annotation, converting itself to and
 * from JSON as a bare string. writerToJson returns the text, and readerFromJson casts the incoming
 * value back, so a non-string JSON value throws ClassCastException.
 */
package com.callavel.example;

import com.callavel.io.session.Model;
import com.callavel.system.transform.JSONSerialization;
import com.callavel.system.transform.TransformConfig;

import java.io.Serializable;

/**
 * 示例模型"/"的值对象，可以作为JSON的object参数和结果。
 */
@Model("/")
public class Greeting implements Serializable, JSONSerialization {
	private String text;

	public Greeting() {
	}

	public Greeting(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void readerFromJson(Object json, TransformConfig config) {
		text = (String) json;
	}

	public Object writerToJson(TransformConfig config) {
		return text;
	}
}
