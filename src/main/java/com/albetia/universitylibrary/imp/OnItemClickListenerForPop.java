/*
 * Callback that reports only the position of a clicked item, with no view or id passed.
 */
package com.albetia.universitylibrary.imp;

public interface OnItemClickListenerForPop {
    void onItemClicked(int position);
}
