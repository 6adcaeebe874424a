/*
 * Stand-in for the Baidu map SDK's CloudListener (com.baidu.mapapi.cloud), which no registry
 * serves: receives the LBS cloud answers with their status.
 */
package com.baidu.mapapi.cloud;

public interface CloudListener {

	void onGetSearchResult(CloudSearchResult result, int error);

	void onGetDetailSearchResult(DetailSearchResult result, int error);

	void onGetCloudRgcResult(CloudRgcResult result, int error);
}
