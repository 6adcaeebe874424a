/*
 * Callback for an order row action, passing the row view, its position and the TextView that acts
 * as the operation.
 */
package com.albetia.universitylibrary.imp;

import android.view.View;
import android.widget.TextView;

public interface OnOrderOperationListener {
    void orderOperation(View convertView, int position, TextView operationText);
}
