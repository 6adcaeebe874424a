package com.albetia.universitylibrary.constant;

import android.os.Environment;

/**
 * 常量
 */
public class ConstantParam {
	/**
	 * 应用在sd卡上的根目录(缓存清理清的就是这个目录)
	 */
	public static final String BASE_CACHR_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/universitylibrary/";
	/**
	 * 图片缓存目录,以"/"结尾,文件名直接拼在后面
	 */
	public static final String IMAGE_SAVE_CACHE = BASE_CACHR_DIR + "img/";
	/**
	 * 新版本安装包的保存地址
	 */
	public static final String APK_DOWNLOAD_PATH = BASE_CACHR_DIR + "universitylibrary.apk";
}
