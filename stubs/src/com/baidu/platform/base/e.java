/*
 * Stand-in for the Baidu map SDK's internal callback e (com.baidu.platform.base), which no
 * registry serves: hands one parsed search result to its owner.
 */
package com.baidu.platform.base;

public interface e<T> {

	void a(T result);
}
