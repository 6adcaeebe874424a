package com.albetia.hhbaseutils.imp;

/**
 * Progress of a download: bytes received so far and the total (-1 when unknown).
 */
public interface DownLoadListener {

	void onSizeChangedListener(int size, int total);
}
