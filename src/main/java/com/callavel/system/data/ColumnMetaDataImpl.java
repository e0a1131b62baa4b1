/*
 * Holds a column's name, type, position, whether it is stored, and an optional defining
 * expression.
 */
package com.callavel.system.data;

import com.callavel.model.ModelObject;

/**
 * 列的元数据，默认是存储的。
 *
 */
public class ColumnMetaDataImpl implements ColumnMetaData {
	private String name;
	private String type;
	private int index;
	/**
	 * Columns count as stored unless setStore(false) is called.
	 */
	private boolean store = true;
	private String define;

	public ColumnMetaDataImpl(String name, String type, int index) {
		this.name = name;
		this.type = type;
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Package-private, so only classes in this package can renumber a column.
	 */
	void setIndex(int index) {
		this.index = index;
	}

	public boolean isStore() {
		return store;
	}

	public void setStore(boolean store) {
		this.store = store;
	}

	public void setDefine(String expression) {
		this.define = expression;
	}

	public String getDefine() {
		return define;
	}

	/**
	 * 模型文件没有概念，列没有定义它的模型对象。
	 */
	public ModelObject getDefineModelObject() {
		return null;
	}
}
