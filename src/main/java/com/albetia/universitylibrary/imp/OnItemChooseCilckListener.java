/*
 * Callback reporting a chosen item by its position together with its string id and a channel
 * string.
 */
package com.albetia.universitylibrary.imp;

public interface OnItemChooseCilckListener {
    void OnItemCilckListener(int itemPosition, String id, String channel);
}
