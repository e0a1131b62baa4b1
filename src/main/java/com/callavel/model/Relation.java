package com.callavel.model;

/**
 * The strings returned by getWholePartKind are the constants declared in WholePartType. "none" is
 * the default.
 */
public interface Relation extends ModelObject {
	/** 模型对象类型 */
	public static final String TYPE = "Relation";

	String getDataType();

	int getSize();

	int getScale();

	Relation getInverse();

	Concept getConcept();

	Expr getDefaultValueExpr();

	boolean isReadonly();

	/**
	 * 是否必须
	 */
	boolean isRequired();

	/**
	 * 是否唯一
	 */
	boolean isUnique();

	boolean isSingleValued();
	
	boolean isKeyRelation();

	/** 关系中如果 aggregation 属性为 true，则表示该关系为整体-部分关系的整体端，如果为 false 则不是。 */
	boolean isWholePart();

	/**
	 * @return The returned value is one of:<br>
	 * 				<br>"none"(默认值)：非整体-部分关系。 
	 * 				<br>"composition"：整体-部分关系，并具有从属特征。 
	 * 				<br>"aggregation"：整体-部分关系，不具有从属特征。
	 */
	String getWholePartKind();

	boolean isTree();
	
	Relation getTreePathRelation();
	
	String getTreePathSepterator();
}
