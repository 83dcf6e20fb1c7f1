/*
 * Mutable holder with one boxed field per wallpaper column, so unset values are null;
 * HandlerWallaper fills it from XML before insertion, and the grid and pager read the rows kept in
 * ResponsiveUIActivity.wallaperViews.
 */
package com.zendaza.ymax.ui.entity;

import java.util.Date;

/**
 * One wallpaper row of table_wallpaper.
 */
public class WallaperView {

	private Integer cateCode;
	private String description;
	/**
	 * Holds the full download address, since HandlerWallaper prefixes DEFAULTFILEDOWNLOAD before
	 * setting it.
	 */
	private String fileName;
	private String lable;
	/**
	 * The id that history and favourite rows refer to; unboxing it while null throws
	 * NullPointerException.
	 */
	private Long uniqueId;
	private Date date;
	private Long attachmentId;
	/**
	 * HandlerWallaper never sets it, so freshly parsed wallpapers leave it null.
	 */
	private Integer favorite;
	private Integer dwn;

	public Integer getCateCode() {
		return cateCode;
	}

	public void setCateCode(Integer cateCode) {
		this.cateCode = cateCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public Long getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(Long uniqueId) {
		this.uniqueId = uniqueId;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Long getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(Long attachmentId) {
		this.attachmentId = attachmentId;
	}

	public Integer getFavorite() {
		return favorite;
	}

	public void setFavorite(Integer favorite) {
		this.favorite = favorite;
	}

	public Integer getDwn() {
		return dwn;
	}

	public void setDwn(Integer dwn) {
		this.dwn = dwn;
	}
}
