/*
 * Holds what a scan lookup returns: an old-book id and name, a recommended-book id and name, and
 * bibliographic data (ISBN, author, publisher, market price, two images). Both book id and name
 * pairs live side by side, so one instance can carry either or both. It is Serializable and every
 * field is a String.
 */
package com.albetia.universitylibrary.model;

import java.io.Serializable;

public class ScanModel implements Serializable{
    /**
     * old_book_* and recommend_book_* are separate pairs; filling one does not fill the other.
     */
    private String old_book_name;
    private String old_book_id;
    private String recommend_book_name;
    private String recommend_book_id;
    private String source_img;
    private String isbn;
    /**
     * Price kept as text, so it must be parsed before any arithmetic.
     */
    private String market_price;
    private String author;
    /**
     * big_img and source_img are separate fields; neither is derived from the other.
     */
    private String big_img;

    private String publish_house;

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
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

    public String getSource_img() {
        return source_img;
    }

    public void setSource_img(String source_img) {
        this.source_img = source_img;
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

    public String getRecommend_book_name() {
        return recommend_book_name;
    }

    public void setRecommend_book_name(String recommend_book_name) {
        this.recommend_book_name = recommend_book_name;
    }

    public String getRecommend_book_id() {
        return recommend_book_id;
    }

    public void setRecommend_book_id(String recommend_book_id) {
        this.recommend_book_id = recommend_book_id;
    }
}
