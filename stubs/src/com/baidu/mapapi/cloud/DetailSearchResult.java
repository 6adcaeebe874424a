/*
 * Stand-in for the Baidu map SDK's DetailSearchResult (com.baidu.mapapi.cloud), which no registry serves:
 * the answer of a cloud detail search (status and message, parsed by BaseCloudSearchResult).
 */
package com.baidu.mapapi.cloud;

public class DetailSearchResult extends BaseCloudSearchResult {
}
