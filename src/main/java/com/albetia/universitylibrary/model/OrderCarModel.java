/*
 * Holds one cart group: the owner's school, nick name, head image, p_user_id and sex, plus
 * per-group choices (is_sclect, selectCount, sendWay, memo, carriage) and the books in
 * shop_cart_list. Every scalar is a String, so counts and money must be parsed by the caller. A
 * fresh instance already reports "0", "0", "1", "" and "" for the five choice fields.
 */
package com.albetia.universitylibrary.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderCarModel implements Serializable{
 private String school_name;
    private String nick_name;
    private String head_image;
    private String p_user_id;
    private String sex;
    private String is_sclect="0";
    private String selectCount="0";
    private String sendWay="1";
    private String memo="";
    private String carriage="";
    /**
     * Starts empty so the getter is non-null on a new instance, though the constructor or setter
     * can still put null here.
     */
    private ArrayList<OrderBookModel> shop_cart_list=new ArrayList<>();


  public OrderCarModel(){}

    /**
     * Sets eight fields only; sendWay, memo and carriage keep their defaults, and the passed list
     * is stored as given, not copied.
     */
    public OrderCarModel(String school_name, String nick_name, String head_image, String p_user_id, String sex, String is_sclect, String selectCount, ArrayList<OrderBookModel> shop_cart_list) {
        this.school_name = school_name;
        this.nick_name = nick_name;
        this.head_image = head_image;
        this.p_user_id = p_user_id;
        this.sex = sex;
        this.is_sclect = is_sclect;
        this.selectCount = selectCount;
        this.shop_cart_list = shop_cart_list;

    }


    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public String getP_user_id() {
        return p_user_id;
    }

    public void setP_user_id(String p_user_id) {
        this.p_user_id = p_user_id;
    }

    public String getIs_sclect() {
        return is_sclect;
    }

    public void setIs_sclect(String is_sclect) {
        this.is_sclect = is_sclect;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this model.
     */
    public ArrayList<OrderBookModel> getShop_cart_list() {
        return shop_cart_list;
    }

    public String getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(String selectCount) {
        this.selectCount = selectCount;
    }

    /**
     * TextUtils.isEmpty is true for null and "", so after setSendWay(null) or setSendWay("") this
     * reads back "1"; a value such as "2" is returned unchanged.
     */
    public String getSendWay() {
        return TextUtils.isEmpty(sendWay) ? "1" : sendWay;
    }

    public void setSendWay(String sendWay) {
        this.sendWay = sendWay;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getCarriage() {
        return carriage;
    }

    public void setCarriage(String carriage) {
        this.carriage = carriage;
    }

    public void setShop_cart_list(ArrayList<OrderBookModel> shop_cart_list) {
        this.shop_cart_list = shop_cart_list;
    }
}
