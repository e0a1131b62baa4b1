/*
 * Checked exception for failures while loading a model, reusing each constructor form of
 * ModelException.
 */
package com.callavel.model.exception;

public class LoadModelException extends ModelException {

	public LoadModelException() {
        super();
    }

    public LoadModelException(String message, Throwable cause) {
        super(message, cause);
    }

    public LoadModelException(String message) {
        super(message);
    }

    public LoadModelException(Throwable cause) {
        super(cause);
    }
}
