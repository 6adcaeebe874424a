/*
 * Groups two lists from one response: book classes and recommended books. Neither list is
 * initialised, so both getters return null until the matching setter is called.
 */
package com.albetia.universitylibrary.model;

import java.util.ArrayList;

public class RecommendedBookListModel {
    private ArrayList<BookClassModel> book_class_list;
    /**
     * Unlike child_recommend_book_list in RecommendedBookModel, this list has no empty default.
     */
    private ArrayList<RecommendedBookModel> recommend_book_list;

    public ArrayList<BookClassModel> getBook_class_list() {
        return book_class_list;
    }

    public void setBook_class_list(ArrayList<BookClassModel> book_class_list) {
        this.book_class_list = book_class_list;
    }

    public ArrayList<RecommendedBookModel> getRecommend_book_list() {
        return recommend_book_list;
    }

    public void setRecommend_book_list(ArrayList<RecommendedBookModel> recommend_book_list) {
        this.recommend_book_list = recommend_book_list;
    }
}
