/*
 * A region and its schools, exposed as a FilterCondition whose getId and getName return the region
 * id and name. The school list starts empty rather than null. setSchool_list replaces it, and the
 * getter returns the list itself, so a caller that adds to it changes this model.
 */
package com.albetia.universitylibrary.model;

import com.albetia.universitylibrary.imp.FilterCondition;

import java.util.ArrayList;

/**
 * 地区及其下的学校
 */
public class SchoolRegionListModel implements FilterCondition {
    private String region_id;
    private String region_name;
    private ArrayList<SchoolModel> school_list = new ArrayList<>();

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public ArrayList<SchoolModel> getSchool_list() {
        return school_list;
    }

    public void setSchool_list(ArrayList<SchoolModel> school_list) {
        this.school_list = school_list;
    }

    @Override
    public String getId() {
        return region_id;
    }

    @Override
    public String getName() {
        return region_name;
    }
}
