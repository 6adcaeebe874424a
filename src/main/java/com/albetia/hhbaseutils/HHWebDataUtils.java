/*
 * Sends POSTs whose API base can be redirected by a system property, writing either a URL-encoded
 * form or a multipart body, then reads a 2xx response as UTF-8 text. Both public methods set up
 * the connection through openPost and read the result through readBody. Any exception, including
 * the one readBody throws for a non-2xx status, ends in null. The connection is disconnected in
 * finally on every path.
 */
package com.albetia.hhbaseutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * Blocking HTTP POSTs (call them on a worker thread). Each returns the response body, or null when
 * the request fails in any way.
 */
public class HHWebDataUtils {

	private static final String CHARSET = "UTF-8";
	private static final int TIMEOUT = 15000;
	private static final String LINE_END = "\r\n";

	/**
	 * Form POST (application/x-www-form-urlencoded, UTF-8).
	 */
	public static String sendPostRequest_B(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// The separator goes before every pair but the first, so {a=1, b=2} becomes
					// "a=1&b=2", in the map's iteration order.
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=');
					// A null value is sent as an empty one, "key=".
					if (entry.getValue() != null) {
						body.append(URLEncoder.encode(entry.getValue(), CHARSET));
					}
				}
			}
			byte[] data = body.toString().getBytes(CHARSET);
			conn = openPost(url);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			// The body length is known before sending, so it goes out with a Content-Length and is
			// not buffered again.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return readBody(conn);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * multipart/form-data POST of the params plus the files in fileMap (field name to local file
	 * path).
	 */
	public static String sendPostRequest_B_D(String url, Map<String, String> params, Map<String, String> fileMap) {
		HttpURLConnection conn = null;
		try {
			// Each request gets a fresh boundary made from a UUID with its hyphens removed.
			String boundary = "----HH" + UUID.randomUUID().toString().replace("-", "");
			conn = openPost(url);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The body size is never computed, because files are streamed straight from disk, so
			// chunked transfer is used instead.
			conn.setChunkedStreamingMode(8192);
			OutputStream out = conn.getOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each text part is a boundary line, a disposition naming the field, a content
					// type, a blank line, the value and a line end; a null value sends an empty
					// part.
					String part = "--" + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
							+ "Content-Type: text/plain; charset=" + CHARSET + LINE_END + LINE_END
							+ (entry.getValue() == null ? "" : entry.getValue()) + LINE_END;
					out.write(part.getBytes(CHARSET));
				}
			}
			if (fileMap != null) {
				for (Map.Entry<String, String> entry : fileMap.entrySet()) {
					File file = new File(entry.getValue());
					String head = "--" + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
							+ file.getName() + "\"" + LINE_END
							+ "Content-Type: application/octet-stream" + LINE_END + LINE_END;
					out.write(head.getBytes(CHARSET));
					// A missing or unreadable file throws here, so the whole upload returns null.
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					// The line end closes the file data before the next boundary line.
					out.write(LINE_END.getBytes(CHARSET));
				}
			}
			// The delimiter with a trailing "--" marks the last part and ends the body.
			out.write(("--" + boundary + "--" + LINE_END).getBytes(CHARSET));
			out.close();
			return readBody(conn);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection openPost(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		return conn;
	}

	/**
	 * The one setting that points the app at another API server: when the system property
	 * "library.api.base" is set, the http(s)://api.library.example/ base is swapped for its value.
	 */
	private static String resolveUrl(String url) {
		String base = System.getProperty("library.api.base");
		if (base == null || base.length() == 0) {
			return url;
		}
		// A base without a trailing slash gets one, so it joins the rest of the path with exactly
		// one separator.
		if (!base.endsWith("/")) {
			base = base + "/";
		}
		String[] prefixes = {"http://api.library.example/", "https://api.library.example/"};
		for (String prefix : prefixes) {
			// Only the first matching prefix is swapped; every other URL is returned unchanged.
			if (url.startsWith(prefix)) {
				return base + url.substring(prefix.length());
			}
		}
		return url;
	}

	/**
	 * The body of a 2xx response; other codes throw, which the callers turn into null.
	 */
	private static String readBody(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			throw new IOException("HTTP " + code);
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(in, bytes);
			// The whole body is decoded as UTF-8, whatever charset the response declares.
			return bytes.toString(CHARSET);
		} finally {
			in.close();
		}
	}

	/**
	 * Copies to end of stream in 8 KB chunks and closes neither stream, since the callers own
	 * both.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
