/*
 * Immutable pair of type and value strings, stored by the constructor without checks, so either
 * one may be null.
 */
package com.callavel.model;

/**
 * 事务实例，即代表了一个具体的事物对象，在实例操作时可进行同义字替换。
 */
public class Individual {
	private String type;
	private String value;

	public Individual(String type, String value) {
		this.type = type;
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
