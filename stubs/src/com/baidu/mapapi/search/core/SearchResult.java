/*
 * Stand-in for the Baidu map SDK's SearchResult (com.baidu.mapapi.search.core), which no registry
 * serves: the base of search results with its error state.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR, SEARCH_SERVER_INTERNAL_ERROR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
