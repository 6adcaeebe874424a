package com.albetia.hhbaseutils.view.swipe;

/**
 * Fills the swipe menu of one row.
 */
public interface SwipeMenuCreator {

	/**
	 * Adds the items of the row at position (an index into the list's data) to menu; returns
	 * false for a row without a menu.
	 */
	boolean create(SwipeMenu menu, int position);
}
