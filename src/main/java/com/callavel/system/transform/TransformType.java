/*
 * Selects whether table rows are written as one flat list or nested as a parent-child tree.
 */
package com.callavel.system.transform;

/**
 * 表的行输出格式：列表或树。在translate-parameter中写作row-list、row-tree。
 */
public enum TransformType {
	ROW_LIST, ROW_TREE
}
