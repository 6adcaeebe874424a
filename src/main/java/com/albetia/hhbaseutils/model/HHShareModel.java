/*
 * Holds the fields of a link to share. Each field starts null and is set only through its setter,
 * with no checks, so a reader gets null for any field that was never set.
 */
package com.albetia.hhbaseutils.model;

import android.graphics.Bitmap;

/**
 * A web link to share: title, description, thumbnail and url.
 */
public class HHShareModel {

	private String title;
	private String description;
	private Bitmap thumpBitmap;
	private String linkUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Bitmap getThumpBitmap() {
		return thumpBitmap;
	}

	public void setThumpBitmap(Bitmap thumpBitmap) {
		this.thumpBitmap = thumpBitmap;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
