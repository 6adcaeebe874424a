/*
 * Callback that reports a seat click as a row position and a group position, with no view passed.
 */
package com.albetia.universitylibrary.imp;

public interface SeatClickListener {
    void onSeatClick(int rowPosition, int groupPosition);
}
