/*
 * String constants for the two operation access levels, equal in value to Action.PUBLIC and
 * Action.PROTECTED.
 */
package com.callavel.model;

/**
 * 操作的公开属性类别
 */
public interface ActionPermissionType {
	public static final String PUBLIC = "public";
	public static final String PROTECTED = "protected";
}
