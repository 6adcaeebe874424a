/*
 * Callback that hands the text entered in an input dialog to its listener as a single String.
 */
package com.albetia.universitylibrary.imp;

public interface OnInputDialogClickListener {
    void onClick(String content);
}
