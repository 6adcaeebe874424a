/*
 * Read-only snapshot of a user's profile page: id, nickname, avatar, sex, signature, and
 * recommendation and order counts. Every field, the counts included, is a String, so callers
 * convert counts themselves, for example with TurnsUtils.getInt.
 */
package com.albetia.universitylibrary.model;

/**
 * 个人中心/个人主页
 */
public class UserCenterModel {
    private String user_id;
    private String nick_name;
    private String head_image;
    private String sex;
    private String signature;
    private String recommend_count;
    private String order_count;

    public String getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getHead_image() {
        return head_image;
    }

    public String getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getRecommend_count() {
        return recommend_count;
    }

    public String getOrder_count() {
        return order_count;
    }
}
