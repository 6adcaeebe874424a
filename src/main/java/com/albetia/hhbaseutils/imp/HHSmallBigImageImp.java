package com.albetia.hhbaseutils.imp;

/**
 * An image with a small (default) and a big url, shown by HHImageBrowerActivity.
 */
public interface HHSmallBigImageImp {

	String getDefaultImage();

	String getBigImage();
}
