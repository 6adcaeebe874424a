/*
 * Holds a user's profile details: avatar, names, sex, signature, school, department, specialty,
 * student number, ID card number and login name. Only nick_name, real_name, signature and
 * login_name have setters, so only those four can be changed on a loaded instance. All other
 * fields stay as they were filled in.
 */
package com.albetia.universitylibrary.model;

/**
 * 个人资料
 */
public class UserInfoModel {
    private String head_image;
    private String nick_name;
    private String real_name;
    private String sex;
    private String signature;
    private String school_name;
    private String department;
    private String user_specialty;
    private String student_no;
    private String id_card;
    private String login_name;

    public String getHead_image() {
        return head_image;
    }

    public String getNick_name() {
        return nick_name;
    }

    /**
     * Changes only this object; nothing here saves the new value anywhere.
     */
    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getDepartment() {
        return department;
    }

    public String getUser_specialty() {
        return user_specialty;
    }

    public String getStudent_no() {
        return student_no;
    }

    public String getId_card() {
        return id_card;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }
}
