/*
 * Contract for an operation defined in an activity or service. It covers its procedure and its
 * named parameters, grouped as private, protected, permission and public, each with single lookup
 * and list forms. It also covers its access permission with PUBLIC and PROTECTED predicates, its
 * owner, and its logging flags. Inside this package, Model resolves to com.callavel.model.Model,
 * not the session annotation. logEnabled returns a boxed Boolean, so a null result throws
 * NullPointerException if it is unboxed.
 */
package com.callavel.model;

import java.util.List;

/**
 * 活动/活动服务/自定义服务中定义的操作。
 */
public interface Action extends ModelObject {
	/**
	 * Like every interface field, this is implicitly public, static and final without those
	 * modifiers.
	 */
	static final String TYPE = "Action";
	
	public static final String PUBLIC = "public";
	public static final String PROTECTED = "protected";

	/**
	 * 是否全局操作。
	 */
	public boolean isGlobal();
	
	/**
	 * 操作编码中的过程。
	 */
	public Procedure getProcedure();

	/**
	 * 获得此操作指定名字的private参数。
	 * 
	 * @param name
	 * @return
	 */
	public ActionParam getPrivateParam(String name);

	/**
	 * 获得此操作指定名字的protected输出参数，包括继承的父类、接口中的协议中定义的输出参数。
	 * 
	 * @param name
	 * @return
	 */
	public ActionParam getProtectedParam(String name);
	
	public ActionParam getPermissionParam(String name);
	
	/**
	 * 获得此操作中指定名字的public输入参数，包括继承的父类、接口中定义的输入参数。
	 * 
	 * @param name
	 * @return
	 */
	public ActionParam getPublicParam(String name);

	/**
	 * 获得此操作的输入参数列表，包括继承的父类、接口中定义的输入参数。
	 * 
	 * @return
	 */
	public List<ActionParam> getPrivateParams();

	/**
	 * 获得此操作的输出参数列表，包括继承的父类、接口中定义的输出参数。
	 * 
	 * @return
	 */
	public List<ActionParam> getProtectedParams();
	
	public List<ActionParam> getPermissionParams();

	/**
	 * 获得此操作的public输入参数列表，包括继承的父类、接口中定义的输入参数。
	 * 
	 * @return
	 */
	public List<ActionParam> getPublicParams();

	public String getAccessPermission();

	/**
	 * 获得定义该操作的模型对象。
	 * @return
	 */
	public ModelObject getOwner();
	
	/**
	 * 代码模型。
	 * 
	 * @return
	 */
	public Model getCodeModel();

	public boolean isPublicPermission();

	public boolean isProtectedPermission();
	
	/**
	 * 日志功能是否开启。
	 * @return
	 */
	public Boolean logEnabled();

	/**
	 * 上下文中日志功能是否开启。
	 * @return
	 */
	public boolean isLogEnabled();
}
