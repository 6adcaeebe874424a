/*
 * Callback that receives the clicked view and the position of its item, with the view passed
 * first.
 */
package com.albetia.universitylibrary.imp;

import android.view.View;

public interface OnAdapterViewClickListener {
    void onClick(View view, int position);
}
