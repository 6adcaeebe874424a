/*
 * One seat in a classroom: its room id, seat_sn, seat id, a selection flag and a free flag, all
 * held as Strings.
 */
package com.albetia.universitylibrary.model;

public class ClassRoomSeatModel {
    private String class_room_id;
    private String seat_sn;
    private String seat_id;
    /**
     * Unlike the other fields this starts as "0" rather than null, so getIs_choose returns "0" for
     * a seat whose flag was never set.
     */
    private String is_choose = "0";//是否可选择
    /**
     * Starts as null, so a seat never given this flag matches neither "1" nor "0" when compared as
     * text.
     */
    private String is_free;//是否是空闲座位 1:空闲    0:不空闲

    public String getIs_choose() {
        return is_choose;
    }

    public void setIs_choose(String is_choose) {
        this.is_choose = is_choose;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getClass_room_id() {
        return class_room_id;
    }

    public void setClass_room_id(String class_room_id) {
        this.class_room_id = class_room_id;
    }

    public String getSeat_sn() {
        return seat_sn;
    }

    public void setSeat_sn(String seat_sn) {
        this.seat_sn = seat_sn;
    }

    public String getSeat_id() {
        return seat_id;
    }

    public void setSeat_id(String seat_id) {
        this.seat_id = seat_id;
    }
}
