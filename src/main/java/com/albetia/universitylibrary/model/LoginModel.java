/*
 * Record of the signed-in user, all String fields: user id, user_rong_token, login name, school id
 * and name, head image, nick name, last_login_name and client id. Extending LitePal's DataSupport
 * lets instances be saved to and loaded from the local SQLite database through LitePal's CRUD
 * methods, with the fields mapped to columns. It also implements Serializable, and because every
 * field declared here is a String, it adds no further serialization needs.
 */
package com.albetia.universitylibrary.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class LoginModel extends DataSupport implements Serializable{

    private String user_id;
    /**
     * When saved through LitePal, this token is stored in the same row as the other fields, so any
     * query that loads the model loads the token too.
     */
    private String user_rong_token;
    private String login_name;
    private String school_name;
    private String head_image;
    private String nick_name;
    private String school_id;
    /**
     * Kept apart from login_name; nothing here copies one into the other, so each must be set on
     * its own.
     */
    private String last_login_name;
    private String client_id;

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getLast_login_name() {
        return last_login_name;
    }

    public void setLast_login_name(String last_login_name) {
        this.last_login_name = last_login_name;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getUser_rong_token() {
        return user_rong_token;
    }

    public void setUser_rong_token(String user_rong_token) {
        this.user_rong_token = user_rong_token;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }


}
