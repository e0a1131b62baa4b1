/*
 * Model classes implementing this are filled from a JSON parameter payload.
 */
package com.callavel.system.transform;

public interface JSONSerialization {
	void readerFromJson(Object json, TransformConfig config);
	Object writerToJson(TransformConfig config);
	
}
