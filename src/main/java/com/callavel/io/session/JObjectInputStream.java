/*
 * Deserialises objects whose class descriptors are each preceded by a model name, as
 * JObjectOutputStream writes them. readClassDescriptor stores that name in instance state, and the
 * class resolution ObjectInputStream performs next uses it to choose between the supplied class
 * loader and the named model's class lookup.
 */
package com.callavel.io.session;

import com.callavel.model.ModelUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import org.apache.log4j.Logger;

public class JObjectInputStream extends ObjectInputStream {
	public static final String NO_MODEL = "none";
	//读取时，需要指定
	private String modelName = NO_MODEL;
	private ClassLoader classLoader = null;
	private static final Logger  logger = Logger.getLogger(JObjectInputStream.class);

	public JObjectInputStream(InputStream in,
			ClassLoader classLoader) throws IOException {
		super(in);
		//在序列化输出流中，写入了一个modelName，用来标识当前的类的模型
		this.classLoader = classLoader;
	}

	protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
		modelName = readUTF();
		return super.readClassDescriptor();
	}
	
	/**
	 * A ClassNotFoundException from the model-aware lookup falls back to ObjectInputStream's
	 * default resolution. An IOException is not caught and propagates.
	 */
	protected Class<?> resolveClass(ObjectStreamClass osc) throws IOException, ClassNotFoundException {
        String name = osc.getName();
        try {
            return resolveClass(name);
        } catch (ClassNotFoundException ex) {
            // 交给默认实现加载
        }
		return super.resolveClass(osc);
    }

	public Class resolveClass(String className) throws ClassNotFoundException, IOException {
		if(logger.isDebugEnabled())
			logger.debug("read: " + modelName + ", " + className);
		// A class whose model is really named "none" is treated the same as one with no model.
		if(NO_MODEL.equals(modelName)) //没有模型，则直接按照自身的类加载器加载
			return Class.forName(className, false, classLoader);
		//如果有模型，则从模型中找到对应类
		return ModelUtils.getModel(modelName).getModelClass(className);
	}
}
