/*
 * Describes one recommended book in full: name and id, three image strings, author, ISBN,
 * publisher, description, its class (id and name) and two recommendation values. All fields are
 * Strings with no defaults and no checks, so anything the server sends is kept as is. It is
 * Serializable, so a whole instance can be passed on through Java serialization.
 */
package com.albetia.universitylibrary.model;

import java.io.Serializable;

public class RecommendationDetailModel implements Serializable{

    private String recommend_book_name;
    private String recommend_book_id;
    /**
     * source_img, thumb_img and big_img are three independent image strings; none is derived from
     * another.
     */
    private String source_img;
    private String thumb_img;

    private String author;
    /**
     * Pairs with book_class_name below; the two are set separately and nothing here keeps them
     * consistent.
     */
    private String book_class_id;
    private String big_img;

    /**
     * Stored exactly as received, with no format or checksum check on the ISBN.
     */
    private String isbn;
    private String publish_house;

    private String book_desc;
    private String book_class_name;

    /**
     * Kept as a String flag; the values it takes are decided outside this class.
     */
    private String is_recommend;

    /**
     * A count held as text, so it must be parsed before any arithmetic or comparison.
     */
    private String recommend_count;

    public String getRecommend_count() {
        return recommend_count;
    }

    public void setRecommend_count(String recommend_count) {
        this.recommend_count = recommend_count;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public String getBook_class_name() {
        return book_class_name;
    }

    public void setBook_class_name(String book_class_name) {
        this.book_class_name = book_class_name;
    }

    public String getBook_desc() {
        return book_desc;
    }

    public void setBook_desc(String book_desc) {
        this.book_desc = book_desc;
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

    public String getBook_class_id() {
        return book_class_id;
    }

    public void setBook_class_id(String book_class_id) {
        this.book_class_id = book_class_id;
    }

    public String getBig_img() {
        return big_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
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
