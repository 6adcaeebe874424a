/*
 * Stand-in for the Baidu map SDK's AsyncHttpClient (com.baidu.mapapi.http), which no registry
 * serves: an HTTP GET on a worker thread whose body (status 200) or failure goes to the callback
 * on that thread.
 */
package com.baidu.mapapi.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpClient {

	private static final int TIMEOUT = 15000;

	public void get(final String url, final HttpClient.ProtoResultCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				String body;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod("GET");
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						callback.onFailed(HttpClient.HttpStateError.SERVER_ERROR);
						return;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
					in.close();
					body = out.toString("UTF-8");
				} catch (IllegalArgumentException | ClassCastException e) {
					callback.onFailed(HttpClient.HttpStateError.INNER_ERROR);
					return;
				} catch (IOException e) {
					callback.onFailed(HttpClient.HttpStateError.NETWORK_ERROR);
					return;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				callback.onSuccess(body);
			}
		}, "AsyncHttpClient").start();
	}
}
