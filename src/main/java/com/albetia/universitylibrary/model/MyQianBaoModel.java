/*
 * Holds three String values with getters and setters and no logic; each is null until set.
 */
package com.albetia.universitylibrary.model;

/**
 * 我的钱包
 *
 */
public class MyQianBaoModel {
    private String is_payment_pwd;
    private String user_id;
    /**
     * Kept as text, so any arithmetic on this amount needs the caller to parse it first.
     */
    private String user_fees;

    public String getIs_payment_pwd() {
        return is_payment_pwd;
    }

    public void setIs_payment_pwd(String is_payment_pwd) {
        this.is_payment_pwd = is_payment_pwd;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_fees() {
        return user_fees;
    }

    public void setUser_fees(String user_fees) {
        this.user_fees = user_fees;
    }
}
