/*
 * Minimal contract for an item that is identified by a string id and shown by a string name.
 */
package com.albetia.universitylibrary.imp;

public interface CommonStringImp {
    String getId();

    String getName();
}
