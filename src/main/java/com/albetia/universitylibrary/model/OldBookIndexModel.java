/*
 * Groups four lists for one screen: adverts, book categories, book entries and recommended books.
 * The advert entries reuse MainAdvertModel. Each list starts as an empty ArrayList, so a fresh
 * instance returns empty lists rather than null.
 */
package com.albetia.universitylibrary.model;

import java.util.ArrayList;

/**
 * 旧书主界面
 *
 */
public class OldBookIndexModel {
    private ArrayList<MainAdvertModel> advert_list = new ArrayList<>();
    private ArrayList<OldBookClassModel> book_class_list = new ArrayList<>();
    private ArrayList<OldBookListModel> old_book_list = new ArrayList<>();
    private ArrayList<RecommendedBookModel> recommend_book_list = new ArrayList<>();

    /**
     * Getters return the stored list itself, so adding or removing items through the result
     * changes this model.
     */
    public ArrayList<MainAdvertModel> getAdvert_list() {
        return advert_list;
    }

    /**
     * Setters replace the reference without copying; passing null makes the matching getter return
     * null.
     */
    public void setAdvert_list(ArrayList<MainAdvertModel> advert_list) {
        this.advert_list = advert_list;
    }

    public ArrayList<RecommendedBookModel> getRecommend_book_list() {
        return recommend_book_list;
    }

    public void setRecommend_book_list(ArrayList<RecommendedBookModel> recommend_book_list) {
        this.recommend_book_list = recommend_book_list;
    }

    public ArrayList<OldBookClassModel> getBook_class_list() {
        return book_class_list;
    }

    public void setBook_class_list(ArrayList<OldBookClassModel> book_class_list) {
        this.book_class_list = book_class_list;
    }

    public ArrayList<OldBookListModel> getOld_book_list() {
        return old_book_list;
    }

    public void setOld_book_list(ArrayList<OldBookListModel> old_book_list) {
        this.old_book_list = old_book_list;
    }
}
