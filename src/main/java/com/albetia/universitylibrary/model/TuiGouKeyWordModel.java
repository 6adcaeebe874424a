/*
 * Holds one search keyword as a LitePal row; extending DataSupport gives it LitePal's save and
 * query methods.
 */
package com.albetia.universitylibrary.model;

import org.litepal.crud.DataSupport;

/**
 * 推购搜索记录(LitePal)
 */
public class TuiGouKeyWordModel extends DataSupport {
    private String key_word;

    public TuiGouKeyWordModel() {
    }

    public TuiGouKeyWordModel(String key_word) {
        this.key_word = key_word;
    }

    public String getKey_word() {
        return key_word;
    }
}
