/*
 * Groups one page's data: four String values plus three lists of book, advert and icon models. The
 * lists start as empty ArrayLists, so a fresh instance returns empty lists rather than null. The
 * String fields have no defaults and stay null until set.
 */
package com.albetia.universitylibrary.model;

import java.util.ArrayList;

/**
 * 首页接口
 *
 */
public class MainPageModel {
    /**
     * seat_count and free_count are both Strings; nothing here checks that they are numbers or
     * that one fits within the other.
     */
    private String seat_count;
    private String is_hold_place;
    private String free_count;
    private String book_query_url;
    private ArrayList<GoodBookListModel> good_book_list = new ArrayList<>();
    private ArrayList<MainAdvertModel> advert_list = new ArrayList<>();
    private ArrayList<SchoolIconModel> school_icon_list = new ArrayList<>();

    /**
     * Returns the stored list itself, so adding or removing items through the result changes this
     * model.
     */
    public ArrayList<MainAdvertModel> getAdvert_list() {
        return advert_list;
    }

    public String getBook_query_url() {
        return book_query_url;
    }

    public void setBook_query_url(String book_query_url) {
        this.book_query_url = book_query_url;
    }

    public String getIs_hold_place() {
        return is_hold_place;
    }

    public void setIs_hold_place(String is_hold_place) {
        this.is_hold_place = is_hold_place;
    }

    public ArrayList<GoodBookListModel> getGood_book_list() {
        return good_book_list;
    }

    public void setGood_book_list(ArrayList<GoodBookListModel> good_book_list) {
        this.good_book_list = good_book_list;
    }

    public String getFree_count() {
        return free_count;
    }

    public void setFree_count(String free_count) {
        this.free_count = free_count;
    }

    public String getSeat_count() {
        return seat_count;
    }

    public void setSeat_count(String seat_count) {
        this.seat_count = seat_count;
    }

    public ArrayList<SchoolIconModel> getSchool_icon_list() {
        return school_icon_list;
    }

    public void setSchool_icon_list(ArrayList<SchoolIconModel> school_icon_list) {
        this.school_icon_list = school_icon_list;
    }

    /**
     * Replaces the list reference as given, without copying; passing null makes getAdvert_list
     * return null afterwards.
     */
    public void setAdvert_list(ArrayList<MainAdvertModel> advert_list) {
        this.advert_list = advert_list;
    }
}
