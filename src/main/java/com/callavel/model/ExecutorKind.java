package com.callavel.model;

/**
 * 执行者类别。
 */
public interface ExecutorKind {
	/**
	 * 角色。
	 */
	public static final String POS = "pos";

	/**
	 * 人员。
	 */
	public static final String PERSON = "psm";
	
	/**
	 * 部门。
	 */
	public static final String DEPT = "dpt";

	/**
	 * 机构。
	 */
	public static final String OGN = "ogn";
	
	/**
	 * 组(角色组-用户所有角色、部门组-用户所有部门、机构组-用户所有机构)。
	 */
	public static final String GRP = "grp";	
}
