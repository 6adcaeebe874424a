/*
 * One type serves two roles: a book class (book_class_id, name, image, user_count) and a
 * recommended book (recommend_book_id, name, source and thumb images). child_recommend_book_list
 * holds more instances of this same class, so the data can nest as a tree. All values are Strings
 * with no checks.
 */
package com.albetia.universitylibrary.model;

import java.util.ArrayList;

public class RecommendedBookModel {

    private String book_class_id;
    private String book_class_name;
    private String book_class_img;
    /**
     * A count stored as text; parse it before comparing or summing.
     */
    private String user_count;
    /**
     * Starts empty, so a node with no children yields an empty list rather than null unless the
     * setter assigns null.
     */
    private ArrayList<RecommendedBookModel> child_recommend_book_list=new ArrayList<>();
    private String recommend_book_name;
    private String recommend_book_id;
    private String source_img;
    private String thumb_img;

    public String getUser_count() {
        return user_count;
    }

    public String getBook_class_img() {
        return book_class_img;
    }

    public void setBook_class_img(String book_class_img) {
        this.book_class_img = book_class_img;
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

    /**
     * Returns the stored list itself, so changes made through it alter this node.
     */
    public ArrayList<RecommendedBookModel> getChild_recommend_book_list() {
        return child_recommend_book_list;
    }

    public void setChild_recommend_book_list(ArrayList<RecommendedBookModel> child_recommend_book_list) {
        this.child_recommend_book_list = child_recommend_book_list;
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
