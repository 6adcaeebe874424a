/*
 * Stand-in for the Baidu map SDK's OnGetDistricSearchResultListener (sic, as the SDK spells it;
 * com.baidu.mapapi.search.district), which no registry serves: receives district search answers.
 */
package com.baidu.mapapi.search.district;

public interface OnGetDistricSearchResultListener {

	void onGetDistrictResult(DistrictResult result);
}
