/*
 * Reads one action definition: the procedure name, an access permission that falls back to the
 * PUBLIC constant, and its parameters grouped into four kinds. Lookups by kind go through one map
 * of maps. The procedure is resolved by name only when asked, so a procedure defined in another
 * file or in a parent model is still found.
 */
package com.callavel.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * 操作：&lt;action name="" procedure="过程名" access-permission="public"&gt;，其下是参数
 * &lt;public&gt;、&lt;private&gt;、&lt;protected&gt;、&lt;permission&gt;。过程在操作的模型及其父模型中查找，
 * 代码模型是操作所在的模型。模型文件没有全局和日志设置。
 */
public class ActionImpl extends ModelObjectImpl implements Action {
	private ModelObject owner;
	private String procedureName;
	private String accessPermission;
	/**
	 * 参数种类(public、private、protected、permission) -> 参数名 -> 参数
	 */
	private Map<String, Map<String, ActionParam>> params = new LinkedHashMap<String, Map<String, ActionParam>>();

	public ActionImpl(ModelObject owner, Element element) {
		super(owner.getModel(), TYPE, element);
		this.owner = owner;
		procedureName = element.attributeValue("procedure");
		accessPermission = element.attributeValue("access-permission", PUBLIC);
		// Every kind gets a map even when the element has no such children, so the getters below
		// never see a missing kind; a repeated parameter name within one kind keeps the last
		// definition.
		for (String kind : new String[] { "public", "private", "protected", "permission" }) {
			Map<String, ActionParam> kindParams = new LinkedHashMap<String, ActionParam>();
			for (Element param : element.elements(kind)) {
				ActionParam result = new ActionParamImpl(this, param);
				kindParams.put(result.getName(), result);
			}
			params.put(kind, kindParams);
		}
	}

	public boolean isGlobal() {
		return false;
	}

	public Procedure getProcedure() {
		// Resolved at each call through the model's usable-object lookup, which searches this
		// model first and then its parents; an unknown name gives null.
		return (Procedure) getModel().getUseableObject(Procedure.TYPE, procedureName);
	}

	public ActionParam getPrivateParam(String name) {
		return params.get("private").get(name);
	}

	public ActionParam getProtectedParam(String name) {
		return params.get("protected").get(name);
	}

	public ActionParam getPermissionParam(String name) {
		return params.get("permission").get(name);
	}

	public ActionParam getPublicParam(String name) {
		return params.get("public").get(name);
	}

	public List<ActionParam> getPrivateParams() {
		// Each list getter returns a new list, so callers may change it without touching the
		// parsed parameters.
		return new ArrayList<ActionParam>(params.get("private").values());
	}

	public List<ActionParam> getProtectedParams() {
		return new ArrayList<ActionParam>(params.get("protected").values());
	}

	public List<ActionParam> getPermissionParams() {
		return new ArrayList<ActionParam>(params.get("permission").values());
	}

	public List<ActionParam> getPublicParams() {
		return new ArrayList<ActionParam>(params.get("public").values());
	}

	public String getAccessPermission() {
		return accessPermission;
	}

	public ModelObject getOwner() {
		return owner;
	}

	public Model getCodeModel() {
		return getModel();
	}

	public boolean isPublicPermission() {
		return PUBLIC.equals(accessPermission);
	}

	public boolean isProtectedPermission() {
		return PROTECTED.equals(accessPermission);
	}

	public Boolean logEnabled() {
		return null;
	}

	public boolean isLogEnabled() {
		return false;
	}
}
