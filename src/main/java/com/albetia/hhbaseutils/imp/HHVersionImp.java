package com.albetia.hhbaseutils.imp;

/**
 * Marks a model that describes an app version.
 */
public interface HHVersionImp {
}
