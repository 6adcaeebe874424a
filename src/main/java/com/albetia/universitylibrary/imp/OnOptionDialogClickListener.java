/*
 * Callback that receives both the dialog and the view inside it that was clicked.
 */
package com.albetia.universitylibrary.imp;

import android.app.Dialog;
import android.view.View;

public interface OnOptionDialogClickListener {

    void onClick(Dialog dialog, View clickView);

}
