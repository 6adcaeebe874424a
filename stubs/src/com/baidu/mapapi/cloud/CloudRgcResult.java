/*
 * Stand-in for the Baidu map SDK's CloudRgcResult (com.baidu.mapapi.cloud), which no registry serves:
 * the answer of a cloud reverse geocoding (status and message, parsed by BaseCloudSearchResult).
 */
package com.baidu.mapapi.cloud;

public class CloudRgcResult extends BaseCloudSearchResult {
}
