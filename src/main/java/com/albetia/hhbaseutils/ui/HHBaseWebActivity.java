package com.albetia.hhbaseutils.ui;

/**
 * Data page that shows a web page; the subclass owns the WebView and sets SUCCESS when the page
 * has loaded.
 */
public abstract class HHBaseWebActivity extends HHBaseDataActivity {
}
