/*
 * SAX callback for category XML; each cate element is looked up by code in Database and inserted
 * only when absent, so parsing the same file again adds no duplicates.
 */
package com.zendaza.ymax.ui.activitys;

import com.zendaza.ymax.db.Database;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads cate.xml: each &lt;cate code name xml count/&gt; whose code is not stored yet becomes a row
 * of table_category.
 */
public class HandlerCate extends DefaultHandler {

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("cate".equals(qName)) {
			// A missing or non-numeric code throws NumberFormatException and ends the parse.
			Integer code = Integer.valueOf(attributes.getValue("code"));
			Database db = Database.getInstance();
			if (db.getCategoryView(code) == null) {
				db.insertCategory(code, attributes.getValue("name"), attributes.getValue("xml"),
						Integer.valueOf(attributes.getValue("count")));
			}
		}
	}
}
