/*
 * Stand-in for the Baidu map SDK's CloudSearchResult (com.baidu.mapapi.cloud), which no registry serves:
 * the answer of a cloud POI search (status and message, parsed by BaseCloudSearchResult).
 */
package com.baidu.mapapi.cloud;

public class CloudSearchResult extends BaseCloudSearchResult {
}
