/*
 * Callback interface that reports a click on a view together with the group position it belongs
 * to.
 */
package com.albetia.universitylibrary.imp;

import android.view.View;

/**
 * 附属的点击事件
 */
public interface AdapterViewClickListener {
    void adapterViewClick(int groupPosition, View view);

}
