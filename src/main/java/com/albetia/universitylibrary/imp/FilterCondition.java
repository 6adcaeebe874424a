/*
 * Contract for a filter condition, reduced to a string identifier and a display name.
 */
package com.albetia.universitylibrary.imp;

/**
 * 过滤条件的摘要
 */
public interface FilterCondition {
    String getId();

    String getName();
}
