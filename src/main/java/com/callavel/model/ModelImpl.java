/*
 * Represents one model directory as a map from object type to name to object, linked to its parent
 * model. One private search walks either this model alone or this model and each ancestor up to
 * the root. Every local, inherited and usable lookup is built on that search, with the
 * single-object forms taking the first hit. The loader fills the model through addObject, and
 * procedure code is reached through getModelMethod, which resolves a dotted class-and-method
 * string by reflection.
 */
package com.callavel.model;

import com.callavel.model.exception.ModelException;
import com.callavel.util.ReflectionMethod;
import com.callavel.util.Utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 模型：一个模型目录。本地查找只看本模型，对象查找和可用对象查找依次看本模型和各级父模型直到根模型"/"。
 * 模型文件没有概念、关联、代码片段、映射和存储，这些查找都返回null。模型类由加载模型的类加载器加载。
 */
public class ModelImpl extends ModelObjectImpl implements Model {
	private String fullName;
	private ModelImpl parent;
	/**
	 * 类型 -> 名称 -> 模型对象
	 */
	private Map<String, Map<String, ModelObject>> objects = new HashMap<String, Map<String, ModelObject>>();

	/**
	 * No element is passed, so the superclass reads no name or labels; getName and getFullName
	 * below derive from fullName instead.
	 */
	public ModelImpl(String fullName, ModelImpl parent) {
		super(null, TYPE, null);
		this.fullName = fullName;
		this.parent = parent;
	}

	/**
	 * Package-private so only the loader fills the model; an object with the same type and name as
	 * an earlier one replaces it.
	 */
	void addObject(ModelObject object) {
		if (!objects.containsKey(object.getType()))
			objects.put(object.getType(), new LinkedHashMap<String, ModelObject>());
		objects.get(object.getType()).put(object.getName(), object);
	}

	@Override
	public Model getModel() {
		return this;
	}

	@Override
	public String getName() {
		// The part after the last slash, e.g. "/a/b" gives "b".
		return fullName.substring(fullName.lastIndexOf('/') + 1);
	}

	@Override
	public String getFullName() {
		return fullName;
	}

	/**
	 * 指定类型的对象，name为null时不限名称；withParents时依次加上各级父模型的对象。
	 */
	private List<ModelObject> find(String type, String name, boolean withParents) {
		List<ModelObject> result = new ArrayList<ModelObject>();
		// Starting here and moving to the parent only when withParents is set puts nearer models
		// first, so first() prefers a local object over a same-named one in an ancestor; for
		// "/a/b" the order is "/a/b", "/a", "/".
		for (ModelImpl model = this; Utils.isNotNull(model); model = withParents ? model.parent : null) {
			Map<String, ModelObject> local = model.objects.get(type);
			if (Utils.isNotNull(local)) {
				for (ModelObject object : local.values()) {
					// A null name acts as a wildcard and collects every object of the type, which
					// getObjectsByType relies on.
					if (Utils.isNull(name) || name.equals(object.getName()))
						result.add(object);
				}
			}
		}
		return result;
	}

	private static ModelObject first(List<ModelObject> objects) {
		return objects.isEmpty() ? null : objects.get(0);
	}

	public ModelObject getLocalObject(String type, String name) {
		return first(find(type, name, false));
	}

	public List<ModelObject> getLocalObjects(String type, String name) {
		return find(type, name, false);
	}

	public ModelObject getObject(String type, String name) {
		return first(find(type, name, true));
	}

	public List<ModelObject> getObjects(String type, String name) {
		return find(type, name, true);
	}

	public ModelObject getUseableObject(String type, String name) {
		return getObject(type, name);
	}

	public List<ModelObject> getUseableObjects(String type, String name) {
		return getObjects(type, name);
	}

	public List<ModelObject> getObjectsByType(String type) {
		return find(type, null, true);
	}

	public List<ModelObject> getUseableObjectsByType(String type) {
		return getObjectsByType(type);
	}

	public Concept getUseableConcept(String conceptName) {
		return null;
	}

	public Relation getUseableRelation(String relationName) {
		return null;
	}

	public Config getUseableConfig(String configName) {
		return (Config) getUseableObject(Config.TYPE, configName);
	}

	public Fn getUseableFn(String fnName) {
		return null;
	}

	public Mapping getMapping(String mappingName) {
		return null;
	}

	public Store getStore(String storeName) {
		return null;
	}

	public Class<?> getModelClass(String className) throws ClassNotFoundException {
		return Class.forName(className);
	}

	/**
	 * "p.C.m"是类p.C的公共静态方法m。
	 */
	public Method getModelMethod(String methodName) throws ClassNotFoundException {
		ReflectionMethod name = new ReflectionMethod(methodName);
		// getMethods lists only public methods, inherited ones included; the first static one with
		// the matching name is returned, so overloads are not told apart by their parameters.
		for (Method method : getModelClass(name.getClassName()).getMethods()) {
			if (method.getName().equals(name.getMethodName()) && Modifier.isStatic(method.getModifiers()))
				return method;
		}
		throw new ModelException("类" + name.getClassName() + "中没有公共静态方法" + name.getMethodName());
	}
}
