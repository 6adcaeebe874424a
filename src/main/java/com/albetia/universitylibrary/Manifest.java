/*
 * Declares string constants for custom permission names, nested in a `permission` class so they
 * read as Manifest.permission.NAME.
 */
package com.albetia.universitylibrary;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.easemob.chatuidemo.permission.C2D_MESSAGE";
        public static final String GetuiService = "getui.permission.GetuiService";
        public static final String MIPUSH_RECEIVE = "com.hyphenate.chatuidemo.permission.MIPUSH_RECEIVE";
        public static final String universitylibrary = "getui.permission.GetuiService.com.albetia.universitylibrary";
    }
}
