/*
 * One used-book listing: the book's id, name, thumbnail, listing time, condition text, author and
 * publisher, its market and sale prices and stock count, plus the seller's avatar, nickname, sex
 * and school. Every value is held as a String, prices and stock included, so any arithmetic or
 * comparison must parse it first. There are no setters, so nothing changes once the object is
 * filled.
 */
package com.albetia.universitylibrary.model;

/**
 * 旧书列表
 */
public class OldBookListModel {
    private String old_book_id;
    private String old_book_name;
    private String thumb_img;
    private String add_time;
    private String agingdegree_str;
    private String author;
    private String publish_house;
    private String market_price;
    private String sale_price;
    private String stock_num;
    private String head_image;
    private String nick_name;
    private String sex;
    private String school_name;

    public String getOld_book_id() {
        return old_book_id;
    }

    public String getOld_book_name() {
        return old_book_name;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getAgingdegree_str() {
        return agingdegree_str;
    }

    public String getAuthor() {
        return author;
    }

    public String getPublish_house() {
        return publish_house;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getSale_price() {
        return sale_price;
    }

    public String getStock_num() {
        return stock_num;
    }

    public String getHead_image() {
        return head_image;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getSex() {
        return sex;
    }

    public String getSchool_name() {
        return school_name;
    }
}
