/*
 * A province choice with its id, name and initial letter. Extending LitePal's DataSupport lets the
 * same object be saved as a search-history row, and Serializable lets it be written out whole.
 */
package com.albetia.universitylibrary.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 选择地区(省份),也作为地区搜索记录保存在LitePal里
 */
public class ChooseRegionModel extends DataSupport implements Serializable {
    private String region_id;
    private String region_name;
    private String initial_letter;

    public String getRegion_id() {
        return region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public String getInitial_letter() {
        return initial_letter;
    }
}
