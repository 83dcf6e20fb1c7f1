/*
 * SAX callback that stores parsed wallpapers: the root's hash is saved under the key "wallpaper",
 * and each wallpaper element is copied attribute by attribute into a WallaperView and inserted
 * unless its address is already stored.
 */
package com.zendaza.ymax.ui.activitys;

import com.zendaza.ymax.app.ApplicationYMAX;
import com.zendaza.ymax.db.Database;
import com.zendaza.ymax.ui.entity.WallaperView;

import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a wallpaper file: the optional hash of &lt;wallpapers&gt; is recorded so the sync asks for
 * the next file, and each &lt;wallpaper&gt; whose file name is not stored yet becomes a row of
 * table_wallpaper, its file name prefixed with the download address.
 */
public class HandlerWallaper extends DefaultHandler {

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		Database db = Database.getInstance();
		if ("wallpapers".equals(qName)) {
			String hash = attributes.getValue("hash");
			if (hash != null) {
				db.insertHash(hash, "wallpaper");
			}
		} else if ("wallpaper".equals(qName)) {
			// Duplicates are found by this full address, not by uniqueId: fileName "a.jpg" is
			// stored and looked up as DEFAULTFILEDOWNLOAD followed by "a.jpg".
			String fileName = ApplicationYMAX.DEFAULTFILEDOWNLOAD + attributes.getValue("fileName");
			if (db.getWallaperViewByFileName(fileName) != null) {
				return;
			}
			WallaperView wallaperView = new WallaperView();
			wallaperView.setUniqueId(Long.valueOf(attributes.getValue("uniqueId")));
			wallaperView.setCateCode(Integer.valueOf(attributes.getValue("cateCode")));
			wallaperView.setFileName(fileName);
			wallaperView.setLable(attributes.getValue("lable"));
			wallaperView.setDescription(attributes.getValue("description"));
			wallaperView.setAttachmentId(Long.valueOf(attributes.getValue("attachmentId")));
			wallaperView.setDwn(Integer.valueOf(attributes.getValue("dwn")));
			// The date attribute is epoch milliseconds; any numeric attribute that is missing
			// throws NumberFormatException before the insert.
			wallaperView.setDate(new Date(Long.parseLong(attributes.getValue("date"))));
			db.insertWallaperView(wallaperView);
		}
	}
}
