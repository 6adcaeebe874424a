package com.albetia.hhbaseutils;

import com.albetia.hhbaseutils.imp.DownLoadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking download of a URL to a file (call it on a worker thread).
 */
public class HHDownLoadHelper {

	private static final int TIMEOUT = 15000;

	public static boolean download(String url, String savePath) {
		return download(url, savePath, null);
	}

	/**
	 * Saves the body of url at savePath and reports progress (bytes so far, total or -1 when
	 * unknown) to the listener. Returns true when the whole body was written; a failed download
	 * leaves no file behind.
	 */
	public static boolean download(String url, String savePath, DownLoadListener listener) {
		HttpURLConnection conn = null;
		File file = new File(savePath);
		boolean writing = false;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return false;
			}
			int total = conn.getContentLength();
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			InputStream in = conn.getInputStream();
			writing = true;
			OutputStream out = new FileOutputStream(file);
			int size = 0;
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					size += len;
					if (listener != null) {
						listener.onSizeChangedListener(size, total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (total >= 0 && size != total) {
				file.delete();
				return false;
			}
			return true;
		} catch (Exception e) {
			if (writing) {
				file.delete();
			}
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
