package com.callavel.model;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 模型。
 */
public interface Model extends ModelObject {
	/**
	 * Lookups come in three scopes. Local covers this model only. Object adds parent models and
	 * their collections. Useable covers the runtime model and its parents. JObjectInputStream
	 * calls getModelClass for classes written with a model name. If that throws
	 * ClassNotFoundException, default resolution is used instead.
	 */
	public static final String TYPE = "Model";

	/**
	 * 获得直接依赖的本地模型对象，不包括返回继承的父模型、父模型集合中定义的模型对象。
	 * @param type
	 * @param name
	 * @return
	 */
	public ModelObject getLocalObject(String type, String name);

	/**
	 * 获得指定类型的本地模型对象。
	 * @param type
	 * @return
	 */
	public List<ModelObject> getLocalObjects(String type, String name);
	
	/**
	 * 获得指定模型中指定名称的对象，包括继续的父模型、父模型集合中定义的模型对象。
	 * @param type
	 * @param name
	 * @return
	 */
	public ModelObject getObject(String type, String name);

	/**
	 * 获得所有直接依赖获本地模型及其集合、父模型、父集合中全部该类型的模型对象。
	 * @param type
	 * @param name
	 * @return
	 */
	public List<ModelObject> getObjects(String type, String name);
	
	/**
	 * 获得运行时使用的模型及其父模型、父模型集合中全部该类型的模型对象。
	 * @param type
	 * @param name
	 * @return
	 */
	public ModelObject getUseableObject(String type, String name);
	
	/**
	 * 获得可用模型对象。
	 * 
	 * @param type
	 * @param name
	 * @return
	 */
	public List<ModelObject> getUseableObjects(String type, String name);

	/**
	 * 获得所有直接依赖获本地模型及其集合、父模型、父集合中全部该类型的模型对象。
	 * @param type
	 * @return
	 */
	public List<ModelObject> getObjectsByType(String type);
	
	/**
	 * 获得运行时使用的模型及其父模型、父模型集合中全部该类型的模型对象。
	 * @param type
	 * @return
	 */
	public List<ModelObject> getUseableObjectsByType(String type);

	/**
	 * 获得指定的概念。
	 * @param conceptName
	 * @return
	 */
	public Concept getUseableConcept(String conceptName);
	
	/**
	 * 获得指定的关联关系。
	 * @param relationName
	 * @return
	 */
	public Relation getUseableRelation(String relationName);

	/**
	 * 获得指定的配置项。
	 * @param configName
	 * @return
	 */
	public Config getUseableConfig(String configName);

	/**
	 * 获得指定的代码片段。
	 * @param fnName
	 * @return
	 */
	public Fn getUseableFn(String fnName);
	
	/**
	 * 获得指定的映射。
	 * @param mappingName
	 * @return
	 */
	public Mapping getMapping(String mappingName);
	
	/**
	 * 获得指定的数据存储。
	 * @param storeName
	 * @return
	 */
	public Store getStore(String storeName);
	
	/**
	 * 获得指定类名的类定义。
	 * @param className
	 * @return
	 * @throws ClassNotFoundException
	 */
	public Class<?> getModelClass(String className) throws ClassNotFoundException, IOException;
	
	/**
	 * 获得指定方法名的方法定义。
	 * @param methodName
	 * @return
	 * @throws ClassNotFoundException
	 */
	public Method getModelMethod(String methodName) throws IOException, ClassNotFoundException;
}
