/*
 * Holds one appointment record in nine String fields, each with a plain getter and setter. No
 * field is derived from another and none is checked, so the object carries exactly what was set
 * into it and null elsewhere.
 */
package com.albetia.universitylibrary.model;

public class MyYuYueModel {
    private String add_time;
    private String appoint_order_id;
    private String appoint_order_sn;
    /**
     * appoint_state and appoint_state_str are independent fields: changing one never updates the
     * other, so code that changes the state must set both for them to agree.
     */
    private String appoint_state;
    private String appoint_state_str;
    private String class_room_name;
    /**
     * A String, so whatever value marks renewal is compared by the callers, not here.
     */
    private String is_re_new;
    /**
     * seat_id and seat_sn are separate values, and nothing here keeps them referring to the same
     * seat.
     */
    private String seat_id;
    private String seat_sn;

    public String getAppoint_order_sn() {
        return appoint_order_sn;
    }

    public void setAppoint_order_sn(String appoint_order_sn) {
        this.appoint_order_sn = appoint_order_sn;
    }

    public String getClass_room_name() {
        return class_room_name;
    }

    public void setClass_room_name(String class_room_name) {
        this.class_room_name = class_room_name;
    }

    public String getAppoint_state_str() {
        return appoint_state_str;
    }

    public void setAppoint_state_str(String appoint_state_str) {
        this.appoint_state_str = appoint_state_str;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getIs_re_new() {
        return is_re_new;
    }

    public void setIs_re_new(String is_re_new) {
        this.is_re_new = is_re_new;
    }

    public String getAppoint_state() {
        return appoint_state;
    }

    public void setAppoint_state(String appoint_state) {
        this.appoint_state = appoint_state;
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

    public String getAppoint_order_id() {
        return appoint_order_id;
    }

    public void setAppoint_order_id(String appoint_order_id) {
        this.appoint_order_id = appoint_order_id;
    }
}
