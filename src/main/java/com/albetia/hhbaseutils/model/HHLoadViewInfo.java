package com.albetia.hhbaseutils.model;

/**
 * What a load-state view shows: an image and a text. A 0 image or a null text keeps the default.
 */
public class HHLoadViewInfo {

	private int imageResID;
	private String text;

	public HHLoadViewInfo() {
	}

	public HHLoadViewInfo(int imageResID, String text) {
		this.imageResID = imageResID;
		this.text = text;
	}

	public int getImageResID() {
		return imageResID;
	}

	public void setImageResID(int imageResID) {
		this.imageResID = imageResID;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
