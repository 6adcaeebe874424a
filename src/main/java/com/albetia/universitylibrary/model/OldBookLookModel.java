/*
 * Pairs a visitor's user id with their head image, both Strings; OldBookDescModel holds a list of
 * these as its visit list.
 */
package com.albetia.universitylibrary.model;

/**
 * 浏览列表
 *
 */
public class OldBookLookModel {
    private String visit_head_image;
    private String visit_user_id;

    public String getVisit_head_image() {
        return visit_head_image;
    }

    public void setVisit_head_image(String visit_head_image) {
        this.visit_head_image = visit_head_image;
    }

    public String getVisit_user_id() {
        return visit_user_id;
    }

    public void setVisit_user_id(String visit_user_id) {
        this.visit_user_id = visit_user_id;
    }
}
