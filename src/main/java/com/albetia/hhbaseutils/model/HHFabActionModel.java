package com.albetia.hhbaseutils.model;

/**
 * One action button of the image browser: a text and an optional image (0 for none).
 */
public class HHFabActionModel {

	private String text;
	private int imageResID;

	public HHFabActionModel(String text, int imageResID) {
		this.text = text;
		this.imageResID = imageResID;
	}

	public String getText() {
		return text;
	}

	public int getImageResID() {
		return imageResID;
	}
}
