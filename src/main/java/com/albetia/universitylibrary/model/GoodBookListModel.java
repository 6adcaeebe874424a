/*
 * Serializable book entry for a list: name, id, category name and id, comment count, school id,
 * two image values and a link URL. Every field is a String, so serializing an instance needs
 * nothing beyond this class, and each value is null until its setter runs. The category name and
 * id are set separately here, so nothing keeps them consistent with each other or with any
 * BookClassModel.
 */
package com.albetia.universitylibrary.model;

import java.io.Serializable;

public class GoodBookListModel implements Serializable {
    private String good_book_name;//	图书名称
    /**
     * big_img and thumb_img are separate values; nothing here falls back from one to the other
     * when one is missing.
     */
    private String big_img;
    private String good_book_id;//图书信息ID
    private String book_class_name;//图书分类名称
    private String comment_count;//回复标记数量
    private String thumb_img;
    private String school_id;
    private String book_class_id;//图书分类ID
    private String link_url;//链接

    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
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

    public String getBook_class_name() {
        return book_class_name;
    }

    public void setBook_class_name(String book_class_name) {
        this.book_class_name = book_class_name;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getBook_class_id() {
        return book_class_id;
    }

    public void setBook_class_id(String book_class_id) {
        this.book_class_id = book_class_id;
    }

    public String getGood_book_name() {
        return good_book_name;
    }

    public void setGood_book_name(String good_book_name) {
        this.good_book_name = good_book_name;
    }

    public String getBig_img() {
        return big_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }

    public String getGood_book_id() {
        return good_book_id;
    }

    public void setGood_book_id(String good_book_id) {
        this.good_book_id = good_book_id;
    }
}
