/*
 * Summary of study-room seating: free and total seat counts, a rank, an appointment length, a
 * customer phone number, separate Android and iOS helper URLs, and a list of ClassRoomListModel
 * rooms. Counts are held as Strings and never checked against each other, so free_count is not
 * kept below seat_count here. The room list starts as an empty ArrayList, so it is non-null until
 * setClass_room_list is given null.
 */
package com.albetia.universitylibrary.model;

import java.util.ArrayList;

public class ClassRoomModel {

    /**
     * Not derived from the per-room free_count values in class_room_list; it holds whatever is
     * set, so the total and the per-room figures can disagree.
     */
    private String free_count;
    private String seat_count;//座位总数
    private String rank_num;//排名
    private String appoint_count;//预约时长
    private String customer_tel;
    private String android_helper_url;
    private String ios_helper_url;
    private ArrayList<ClassRoomListModel> class_room_list = new ArrayList<>();

    public String getCustomer_tel() {
        return customer_tel;
    }

    public void setCustomer_tel(String customer_tel) {
        this.customer_tel = customer_tel;
    }

    public String getAndroid_helper_url() {
        return android_helper_url;
    }

    public void setAndroid_helper_url(String android_helper_url) {
        this.android_helper_url = android_helper_url;
    }

    public String getIos_helper_url() {
        return ios_helper_url;
    }

    public void setIos_helper_url(String ios_helper_url) {
        this.ios_helper_url = ios_helper_url;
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

    public String getRank_num() {
        return rank_num;
    }

    public void setRank_num(String rank_num) {
        this.rank_num = rank_num;
    }

    public String getAppoint_count() {
        return appoint_count;
    }

    public void setAppoint_count(String appoint_count) {
        this.appoint_count = appoint_count;
    }

    public ArrayList<ClassRoomListModel> getClass_room_list() {
        return class_room_list;
    }

    /**
     * Stores the passed list itself rather than a copy, so changes to it afterwards are visible
     * through getClass_room_list.
     */
    public void setClass_room_list(ArrayList<ClassRoomListModel> class_room_list) {
        this.class_room_list = class_room_list;
    }
}
