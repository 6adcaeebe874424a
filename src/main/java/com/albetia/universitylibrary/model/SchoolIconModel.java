/*
 * Describes one module icon for a school: the icon id, its type, the owning school_id and a
 * thumbnail image string. Every field is a String with no default, so all getters return null
 * until set.
 */
package com.albetia.universitylibrary.model;

public class SchoolIconModel{
    private String thumb_img;
    private String school_id;
    /**
     * A String type code; the accepted values are not defined in this class.
     */
    private String module_icon_type;
    private String module_icon_id;
    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getModule_icon_type() {
        return module_icon_type;
    }

    public void setModule_icon_type(String module_icon_type) {
        this.module_icon_type = module_icon_type;
    }

    public String getModule_icon_id() {
        return module_icon_id;
    }

    public void setModule_icon_id(String module_icon_id) {
        this.module_icon_id = module_icon_id;
    }
}
