/*
 * Holds one entry of a recommended-book list in seven String fields with plain getters and
 * setters. It does no parsing or validation, and every field stays null until its setter runs.
 */
package com.albetia.universitylibrary.model;

/**
 * 我推荐的书列表
 */
public class MyRecommendBookListModel {
    private String author;
    /**
     * A String, so the meaning of its values is left to the callers that read it.
     */
    private String is_purchase;
    private String recommend_book_id;
    private String recommend_book_name;
    /**
     * source_img and thumb_img are independent fields; setting one never fills in the other.
     */
    private String source_img;
    private String thumb_img;
    /**
     * Stored as text; a caller that needs a number must parse it and handle text that does not
     * parse.
     */
    private String user_count;

    public String getIs_purchase() {
        return is_purchase;
    }

    public void setIs_purchase(String is_purchase) {
        this.is_purchase = is_purchase;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUser_count() {
        return user_count;
    }

    public void setUser_count(String user_count) {
        this.user_count = user_count;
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
