/*
 * Holds the full detail of one second-hand book listing: the book's own data such as title,
 * author, ISBN, publisher, prices, stock, category and three image fields, a user's profile
 * fields, several per-listing flags and counts, and two nested lists of visitor entries and
 * message entries. Every scalar value is a String with a plain getter and setter, and no field is
 * derived from another. The two lists start as empty ArrayLists, while all String fields stay null
 * until set.
 */
package com.albetia.universitylibrary.model;

import java.util.ArrayList;

/**
 * 旧书详情
 *
 */
public class OldBookDescModel {
    private String add_time;
    /**
     * thumb_img, source_img and big_img are three independent fields; nothing here falls back from
     * one image to another when one is null.
     */
    private String thumb_img;
    private String source_img;
    /**
     * A String, so the collected state is whatever text callers compare against; this class does
     * not interpret it.
     */
    private String is_collect;
    /**
     * book_class_id and book_class_name are stored separately: setting one never updates the
     * other, so code that changes the category must set both for them to match.
     */
    private String book_class_id;
    private String book_class_name;
    /**
     * Differs in name from OldBookPushModel's aging_degree, and nothing here converts between the
     * two.
     */
    private String agingdegree_str;
    private String author;
    private String big_img;
    private String head_image;
    private String isbn;
    /**
     * market_price and sale_price are Strings, so comparing or summing them needs parsing; a value
     * that is not a number fails there, not when it is set here.
     */
    private String market_price;
    private String memo;
    private String nick_name;
    /**
     * old_book_count and stock_num are separate fields, and nothing here relates one to the other.
     */
    private String old_book_count;
    private String old_book_id;
    private String old_book_name;
    private String publish_house;
    private String sale_price;
    private String school_id;
    private String school_name;
    private String sex;
    /**
     * Kept as text; a caller that updates this count must parse it, change it and set the new
     * text.
     */
    private String shop_cart_count;
    private String signature;
    private String stock_num;
    private String user_id;
    /**
     * Both lists start empty, so a fresh instance can be iterated without a null check; a setter,
     * however, stores whatever reference it receives, null included.
     */
    private ArrayList<OldBookLookModel> old_book_visit_list = new ArrayList<>();
    private ArrayList<OldBookMsgModel> old_book_msg_list = new ArrayList<>();

    /**
     * Returns the stored list itself, so changes made through the result change this model.
     */
    public ArrayList<OldBookLookModel> getOld_book_visit_list() {
        return old_book_visit_list;
    }

    public void setOld_book_visit_list(ArrayList<OldBookLookModel> old_book_visit_list) {
        this.old_book_visit_list = old_book_visit_list;
    }
    public ArrayList<OldBookMsgModel> getOld_book_msg_list() {
        return old_book_msg_list;
    }

    /**
     * Replaces the reference without copying, so later edits to the passed list show up here too.
     */
    public void setOld_book_msg_list(ArrayList<OldBookMsgModel> old_book_msg_list) {
        this.old_book_msg_list = old_book_msg_list;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getShop_cart_count() {
        return shop_cart_count;
    }

    public void setShop_cart_count(String shop_cart_count) {
        this.shop_cart_count = shop_cart_count;
    }

    public String getBook_class_name() {
        return book_class_name;
    }

    public void setBook_class_name(String book_class_name) {
        this.book_class_name = book_class_name;
    }

    public String getBook_class_id() {
        return book_class_id;
    }

    public void setBook_class_id(String book_class_id) {
        this.book_class_id = book_class_id;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public String getSource_img() {
        return source_img;
    }

    public void setSource_img(String source_img) {
        this.source_img = source_img;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getOld_book_count() {
        return old_book_count;
    }

    public void setOld_book_count(String old_book_count) {
        this.old_book_count = old_book_count;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAgingdegree_str() {
        return agingdegree_str;
    }

    public void setAgingdegree_str(String agingdegree_str) {
        this.agingdegree_str = agingdegree_str;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getStock_num() {
        return stock_num;
    }

    public void setStock_num(String stock_num) {
        this.stock_num = stock_num;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getPublish_house() {
        return publish_house;
    }

    public void setPublish_house(String publish_house) {
        this.publish_house = publish_house;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBig_img() {
        return big_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }

    public String getOld_book_name() {
        return old_book_name;
    }

    public void setOld_book_name(String old_book_name) {
        this.old_book_name = old_book_name;
    }

    public String getOld_book_id() {
        return old_book_id;
    }

    public void setOld_book_id(String old_book_id) {
        this.old_book_id = old_book_id;
    }
}
