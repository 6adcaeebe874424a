/*
 * Stand-in for the Baidu map SDK's cloud search results (com.baidu.mapapi.cloud), which no
 * registry serves: the status and message every LBS cloud answer carries.
 */
package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseCloudSearchResult {

	/** 0 when the server answered the request; otherwise its error status. */
	public int status;
	public String message;

	public void parseFromJSON(JSONObject json) throws JSONException {
		status = json.getInt("status");
		message = json.optString("message", null);
	}
}
