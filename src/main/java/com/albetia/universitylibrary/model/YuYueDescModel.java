/*
 * Describes one seat appointment: order id and order sn, seat id and number, classroom name, a
 * state code with its text, and four times. is_renew and renew_list describe renew options as
 * XuYueModel items. Every scalar is a String with no checks, so state codes and times are kept
 * exactly as received.
 */
package com.albetia.universitylibrary.model;

import java.util.ArrayList;

public class YuYueDescModel {

    /**
     * appoint_order_id and appoint_order_sn below are separate values; both are kept.
     */
    private String appoint_order_id;
    private String seat_id;
    private String seat_sn;
    /**
     * The code and appoint_state_str are set separately; nothing here keeps them consistent.
     */
    private String appoint_state;
    /**
     * add, confirm, leave and cancel times are independent Strings, none derived from another, and
     * any may stay null.
     */
    private String add_time;
    private String confirm_time;
    private String leave_time;
    private String cancel_time;

    private String appoint_state_str;
    private String class_room_name;
    private String appoint_order_sn;

    /**
     * A String flag next to renew_list; nothing here ties its value to whether the list is empty.
     */
    private String is_renew;
    /**
     * Starts empty, so an appointment with no renew options yields an empty list rather than null.
     */
    private ArrayList<XuYueModel> renew_list=new ArrayList<>();

    /**
     * Returns the stored list itself, so edits through it change this appointment.
     */
    public ArrayList<XuYueModel> getRenew_list() {
        return renew_list;
    }

    public void setRenew_list(ArrayList<XuYueModel> renew_list) {
        this.renew_list = renew_list;
    }

    public String getIs_renew() {
        return is_renew;
    }

    public void setIs_renew(String is_renew) {
        this.is_renew = is_renew;
    }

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

    public String getCancel_time() {
        return cancel_time;
    }

    public void setCancel_time(String cancel_time) {
        this.cancel_time = cancel_time;
    }

    public String getLeave_time() {
        return leave_time;
    }

    public void setLeave_time(String leave_time) {
        this.leave_time = leave_time;
    }

    public String getConfirm_time() {
        return confirm_time;
    }

    public void setConfirm_time(String confirm_time) {
        this.confirm_time = confirm_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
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
