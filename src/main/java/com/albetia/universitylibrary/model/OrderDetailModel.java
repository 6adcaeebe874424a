/*
 * Full detail of one order: its id, number, state and refund state, delivery type and memo, buyer
 * and merchant identity, fees, and shipping details. It also carries the delivery address and the
 * list of books ordered. All fees are strings and must be parsed before any arithmetic. Only the
 * state, state text, refund state, total fees and final fees have setters, so just those can
 * change in place after the object is filled.
 */
package com.albetia.universitylibrary.model;

import com.albetia.hhbaseutils.imp.InstanceModel;

import java.util.ArrayList;

/**
 * 订单详情
 */
public class OrderDetailModel {
    private String order_id;
    private String order_sn;
    private String add_time;
    private String order_state;
    private String order_state_str;
    private String refund_state;
    private String delivery_type;
    private String memo;
    private String user_id;
    private String head_image;
    private String nick_name;
    private String merchant_id;
    private String merchant_head_image;
    private String merchant_name;
    private String sex;
    private String school_name;
    private String logistics_fees;
    private String order_total_fees;
    private String final_fees;
    private String send_time;
    private String logistics_sn;
    private String logistics_company;
    /**
     * Unlike the plain string fields, this is a single nested address object marked with
     * InstanceModel. It has no initializer, so it stays null unless something fills it.
     */
    @InstanceModel
    private UserAddressListModel order_address_info;
    /**
     * Starts as an empty list, unlike order_address_info, so a freshly built object returns an
     * empty list rather than null from getOrder_book_list.
     */
    private ArrayList<OrderDetailBookModel> order_book_list = new ArrayList<>();

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getOrder_state() {
        return order_state;
    }

    /**
     * The three status fields, order_state, order_state_str and refund_state, each have a setter.
     * When an order's status changes, a screen can update them together without reloading the
     * detail.
     */
    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getOrder_state_str() {
        return order_state_str;
    }

    public void setOrder_state_str(String order_state_str) {
        this.order_state_str = order_state_str;
    }

    public String getRefund_state() {
        return refund_state;
    }

    public void setRefund_state(String refund_state) {
        this.refund_state = refund_state;
    }

    public String getDelivery_type() {
        return delivery_type;
    }

    public String getMemo() {
        return memo;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getHead_image() {
        return head_image;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public String getMerchant_head_image() {
        return merchant_head_image;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public String getSex() {
        return sex;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getLogistics_fees() {
        return logistics_fees;
    }

    public String getOrder_total_fees() {
        return order_total_fees;
    }

    public void setOrder_total_fees(String order_total_fees) {
        this.order_total_fees = order_total_fees;
    }

    public String getFinal_fees() {
        return final_fees;
    }

    public void setFinal_fees(String final_fees) {
        this.final_fees = final_fees;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getLogistics_sn() {
        return logistics_sn;
    }

    public String getLogistics_company() {
        return logistics_company;
    }

    public UserAddressListModel getOrder_address_info() {
        return order_address_info;
    }

    /**
     * Returns the field itself, not a copy, so anything a caller adds or removes changes this
     * model.
     */
    public ArrayList<OrderDetailBookModel> getOrder_book_list() {
        return order_book_list;
    }
}
