/*
 * A process rule that also supplies task relation values keyed by name.
 */
package com.callavel.model;

import java.util.Map;

public interface StartRule extends ProcessRule {
	public static final String TYPE = "StartRule";

	Map<String, Object> getTaskRelationValue();
}
