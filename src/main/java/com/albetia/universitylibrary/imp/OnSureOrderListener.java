/*
 * Callback for an order row that passes the row view and its position, plus the two TextViews that
 * act as its buttons, so a listener can handle both together.
 */
package com.albetia.universitylibrary.imp;

import android.view.View;
import android.widget.TextView;

public interface OnSureOrderListener {
    void orderOperation(View convertView, int position, TextView cancleOrderButton, TextView surereceiveOrderButton);
}
