/*
 * Serialises like ObjectOutputStream, but before each class descriptor it writes the class's
 * @Model value, or NO_MODEL if there is none. This lets JObjectInputStream resolve the class
 * through that model.
 */
package com.callavel.io.session;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * 带模型信息的对象输出流。
 * 
 */
public class JObjectOutputStream extends ObjectOutputStream {
	private static final Logger  logger = Logger.getLogger(JObjectOutputStream.class);

	public JObjectOutputStream(OutputStream out) throws IOException {
		super(out);
	}
	
	protected void writeClassDescriptor(ObjectStreamClass osc) throws IOException {
		String modelName = JObjectInputStream.NO_MODEL;
		Class cls = osc.forClass();
		if(cls.isAnnotationPresent(Model.class)){
			modelName = ((Model)cls.getAnnotation(Model.class)).value();
		}
		if(logger.isDebugEnabled())
			logger.debug("write: " + modelName + ", " + osc.forClass().getName());
		// The name must come before the descriptor, because the reader calls readUTF before
		// reading the descriptor.
		super.writeUTF(modelName);
		super.writeClassDescriptor(osc);
	}
}
