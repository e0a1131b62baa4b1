package com.callavel.model;

/**
 * 多表关联判别式。
 */
public interface Discriminator {

	/**
	 * 获得判别字段名。
	 * @return
	 */
	public String getField();
	
	/**
	 * 获得判别值。
	 * @return
	 */
	public String getValue();
}
