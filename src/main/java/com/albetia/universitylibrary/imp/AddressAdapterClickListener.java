/*
 * Callback interface that reports a click as a row position paired with a group position, with no
 * view passed.
 */
package com.albetia.universitylibrary.imp;

public interface AddressAdapterClickListener {

    void adapterViewClick(int rowPosition, int groupPosition);

}
