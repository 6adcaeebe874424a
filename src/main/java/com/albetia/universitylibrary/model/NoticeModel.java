/*
 * Holds one notice entry in nine String fields with plain getters and setters. It implements
 * Serializable so instances can go through Java serialization, for example as a value passed
 * between components. No serialVersionUID is declared, so the runtime computes one from the class
 * shape; adding, removing or retyping a field changes that value and stops earlier serialized
 * instances from being read back.
 */
package com.albetia.universitylibrary.model;

import java.io.Serializable;

/**
 * 通知公告model
 *
 */

public class NoticeModel implements Serializable {
    private String add_time;
    private String activity_notice_title;
    private String activity_notice_id;
    private String is_recommend;
    private String school_id;
    /**
     * thumb_img and big_img are set independently; nothing here falls back from one image to the
     * other when one is null.
     */
    private String thumb_img;
    /**
     * Held as a String; a caller that shows or increments the count must parse it first.
     */
    private String comment_count;
    /**
     * Stored as given; nothing here checks that it is a well-formed URL.
     */
    private String link_url;
    private String big_img;

    public String getBig_img() {
        return big_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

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

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getActivity_notice_title() {
        return activity_notice_title;
    }

    public void setActivity_notice_title(String activity_notice_title) {
        this.activity_notice_title = activity_notice_title;
    }

    public String getActivity_notice_id() {
        return activity_notice_id;
    }

    public void setActivity_notice_id(String activity_notice_id) {
        this.activity_notice_id = activity_notice_id;
    }
}
