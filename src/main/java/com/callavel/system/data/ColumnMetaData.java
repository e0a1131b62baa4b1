package com.callavel.system.data;

import com.callavel.model.ModelObject;

/**
 * 列的元数据信息。
 *
 */
public interface ColumnMetaData {
    /**
     * 返回字段的名称
     *
     * @return 字段名称
     */
    public String getName();

    /**
     * 返回字段的类型，该类型为预定义的类型如下： {@link ColumnTypes#STRING} {@link ColumnTypes#INTEGER}
     * {@link ColumnTypes#FLOAT} {@link ColumnTypes#BLOB}
     * {@link ColumnTypes#BLOB} {@link ColumnTypes#DATE}
     * {@link ColumnTypes#TIME} {@link ColumnTypes#DATETIME}
     * {@link ColumnTypes#DECIMAL} {@link ColumnTypes#TEXT}
     * {@link ColumnTypes#OBJECT}
     *
     * @return 字段的见类型
     */
    public String getType();

    /**
     * 返回该字段的索引，索引从1开始编号。
     *
     * @return 字段索引
     */
    public int getIndex();

    /**
     * 字段是否是存储的，即对应数据库物理表的字段，如果该字段不是存储的，则一般是虚拟字段。
     *
     * @return true是存储的，false不是存储的。
     */
    public boolean isStore();

    /**
     * 设置字段是否是存储的
     *
     * @param store
     *            true，存储的，false不存储的
     */
    public void setStore(boolean store);

    /**
     * 设置表达式
     * @param expression
     */
    public void setDefine(String expression);

    /**
     * 返回表达式，如果字段是存储的，该表达式为null。
     *
     * @return 表达式
     */
    public String getDefine();

    /**
     * 返回模型对象
     * 
     * @return
     */
    public ModelObject getDefineModelObject();
}
