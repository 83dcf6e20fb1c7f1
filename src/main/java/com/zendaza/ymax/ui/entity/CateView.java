/*
 * Holds a category's code, name, XML address and count; only code and name have getters, and unset
 * fields stay null since all are boxed types.
 */
package com.zendaza.ymax.ui.entity;

/**
 * One category row of table_category.
 */
public class CateView {

	private Integer code;
	private String name;
	private String xmlUrl;
	private Integer count;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setXmlUrl(String xmlUrl) {
		this.xmlUrl = xmlUrl;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}
