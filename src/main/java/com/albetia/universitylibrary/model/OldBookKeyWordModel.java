/*
 * A single stored search keyword. The no-argument constructor is there for LitePal, which builds
 * rows reflectively, while the one-argument constructor creates a new entry to save.
 */
package com.albetia.universitylibrary.model;

import org.litepal.crud.DataSupport;

/**
 * 旧书搜索记录(LitePal)
 */
public class OldBookKeyWordModel extends DataSupport {
    private String key_word;

    public OldBookKeyWordModel() {
    }

    public OldBookKeyWordModel(String key_word) {
        this.key_word = key_word;
    }

    public String getKey_word() {
        return key_word;
    }
}
