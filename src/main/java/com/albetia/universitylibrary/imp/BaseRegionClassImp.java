/*
 * Common shape for selectable items, each reduced to a string identifier and a string display
 * name.
 */
package com.albetia.universitylibrary.imp;

/**
 * 选择性的通用类
 */
public interface BaseRegionClassImp {
    String getID();

    String getName();
}
