/*
 * String values that describe the kind of whole-part relation a Relation reports through
 * getWholePartKind.
 */
package com.callavel.model;

public interface WholePartType {
	/** 整体-部分关系，并具有从属特征 */
	public static final String COMPOSITION = "composition";
	/** 整体-部分关系，不具有从属特征 */
	public static final String AGGREGATION = "aggregation";
	/** 非整体-部分关系 */
	public static final String NONE = "none";

}
