/*
 * Holds the row settings that Table2Json reads when it renders a table as JSON. dataType picks a
 * flat list or a tree. sequence sets which cells are written and in what order. The tree fields
 * set a virtual root, a starting parent and the column that links a child row to its parent.
 * validate checks only the three required fields.
 */
package com.callavel.system.transform;

public class RowsConfig {
	/**
	 * Defaults to ROW_LIST, so rows come out as a flat list unless a tree type is set.
	 */
	private TransformType dataType = TransformType.ROW_LIST;
	private String concept;
	/**
	 * A comma-separated list of column names, split on "," by Table2Json, with no trimming of
	 * spaces.
	 */
	private String sequence;
	private String treeVRoot;
	private String treeVRootLabel;
	private String treeParent;
	// 拆分parent和childs的属性名
	private String treeSpreadParentRelation;

	public String getConcept() {
		return concept;
	}

	public void setConcept(String concept) {
		this.concept = concept;
	}

	public TransformType getDataType() {
		return dataType;
	}

	public void setDataType(TransformType dataType) {
		this.dataType = dataType;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getTreeParent() {
		return treeParent;
	}

	public void setTreeParent(String treeParent) {
		this.treeParent = treeParent;
	}

	public String getTreeSpreadParentRelation() {
		return treeSpreadParentRelation;
	}

	public void setTreeSpreadParentRelation(String treeSpreadParentRelation) {
		this.treeSpreadParentRelation = treeSpreadParentRelation;
	}

	public String getTreeVRoot() {
		return treeVRoot;
	}

	public void setTreeVRoot(String treeVRoot) {
		this.treeVRoot = treeVRoot;
	}

	public String getTreeVRootLabel() {
		return treeVRootLabel;
	}

	public void setTreeVRootLabel(String treeVRootLabel) {
		this.treeVRootLabel = treeVRootLabel;
	}

	/**
	 * Only null is rejected, so an empty concept or sequence passes; the tree fields are never
	 * checked.
	 */
	public void validate() {
		if (dataType == null || concept == null || sequence == null)
			throw new RuntimeException("row-cell格式必须指定 data-type concept sequence");
	}
}
