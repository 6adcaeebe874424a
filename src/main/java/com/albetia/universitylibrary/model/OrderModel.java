/*
 * One row of the order list: order id, number and state, refund state, buyer and merchant
 * identity, and a single book's thumbnail, name, sale price and quantity. It also holds the final
 * and total fees. It is flatter than OrderDetailModel, with no address or book list. Only the
 * state, state text, refund state and total fees have setters, so a row can be updated in place.
 */
package com.albetia.universitylibrary.model;

/**
 * 订单列表
 */
public class OrderModel {
    private String order_id;
    private String order_sn;
    private String order_state;
    private String order_state_str;
    private String refund_state;
    private String user_id;
    private String head_image;
    private String nick_name;
    private String merchant_id;
    private String merchant_head_image;
    private String merchant_name;
    private String sex;
    private String school_name;
    private String thumb_img;
    private String old_book_name;
    private String sale_price;
    private String buy_num;
    private String final_fees;
    private String order_total_fees;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getOrder_state() {
        return order_state;
    }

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

    public String getThumb_img() {
        return thumb_img;
    }

    public String getOld_book_name() {
        return old_book_name;
    }

    public String getSale_price() {
        return sale_price;
    }

    public String getBuy_num() {
        return buy_num;
    }

    /**
     * Read-only here, while OrderDetailModel has a setter for final_fees.
     */
    public String getFinal_fees() {
        return final_fees;
    }

    public String getOrder_total_fees() {
        return order_total_fees;
    }

    public void setOrder_total_fees(String order_total_fees) {
        this.order_total_fees = order_total_fees;
    }
}
