/*
 * Inherits all behaviour from HHWXEntryActivity and adds no members.
 */
package com.albetia.universitylibrary.wxapi;

import com.albetia.hhbaseutils.ui.HHWXEntryActivity;

public class WXEntryActivity extends HHWXEntryActivity {
}
