package com.albetia.hhbaseutils.model;

/**
 * The load state of a data page: what its content area shows.
 */
public enum HHLoadState {
	/** the loading view covers the content */
	LOADING,
	/** the content is shown */
	SUCCESS,
	/** the failed view (tap to retry) */
	FAILED,
	/** the no-data view */
	NODATA
}
