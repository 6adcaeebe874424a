/*
 * Gathers the values describing one second-hand book in thirteen String fields with plain getters
 * and setters. Compared with OldBookDescModel it has a single image field, aging_degree in place
 * of agingdegree_str, and no field for the book's own id. It is Serializable with no declared
 * serialVersionUID, so adding, removing or retyping a field changes the computed value and stops
 * earlier serialized instances from being read back.
 */
package com.albetia.universitylibrary.model;

import java.io.Serializable;

/**
 * 旧书推送
 *
 */
public class OldBookPushModel implements Serializable{
    private String school_id;
    private String isbn;
    private String author;
    private String old_book_name;
    private String memo;
    /**
     * market_price and sale_price are stored as text; nothing here checks that they are numbers or
     * that one is below the other.
     */
    private String market_price;
    private String sale_price;
    /**
     * One String, unlike the separate thumb, source and big images in OldBookDescModel.
     */
    private String old_book_img;
    /**
     * Kept as a String, so a value that is not a whole number passes through this class unchecked.
     */
    private String stock_num;
    /**
     * Must hold a category id that callers accept, such as one read from OldBookClassModel's
     * getBook_class_id; nothing here checks it.
     */
    private String book_class_id;
    private String aging_degree;
    private String publish_house;
    /**
     * user_id and school_id are set independently; this class fills in neither.
     */
    private String user_id;

    public String getOld_book_img() {
        return old_book_img;
    }

    public void setOld_book_img(String old_book_img) {
        this.old_book_img = old_book_img;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getAging_degree() {
        return aging_degree;
    }

    public void setAging_degree(String aging_degree) {
        this.aging_degree = aging_degree;
    }

    public String getBook_class_id() {
        return book_class_id;
    }

    public void setBook_class_id(String book_class_id) {
        this.book_class_id = book_class_id;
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

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getOld_book_name() {
        return old_book_name;
    }

    public void setOld_book_name(String old_book_name) {
        this.old_book_name = old_book_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
