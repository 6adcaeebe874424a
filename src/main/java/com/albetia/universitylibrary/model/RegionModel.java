/*
 * Region entry whose id and name are set through setters. Shared code sees it through
 * BaseRegionClassImp, where getID returns region_id and getName returns region_name.
 */
package com.albetia.universitylibrary.model;

import com.albetia.universitylibrary.imp.BaseRegionClassImp;

/**
 * 省市区
 */
public class RegionModel implements BaseRegionClassImp {
    private String region_id;
    private String region_name;

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    @Override
    public String getID() {
        return region_id;
    }

    @Override
    public String getName() {
        return region_name;
    }
}
