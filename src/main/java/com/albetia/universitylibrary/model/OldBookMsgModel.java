/*
 * Holds one message entry of the kind OldBookDescModel keeps in its message list, in nine String
 * fields with plain getters and setters. It carries the writer's id, nickname, sex and head image
 * plus a second user's id and nickname, the message text, its id and its time, all unchecked.
 */
package com.albetia.universitylibrary.model;

/**
 * 留言
 *
 */
public class OldBookMsgModel {
    /**
     * Kept as a String; nothing here parses it as a date, so sorting by it compares text.
     */
    private String msg_add_time;
    /**
     * p_nick_name and p_user_id describe a user separate from the msg_ fields; either pair may be
     * null, and nothing here checks that they are set together.
     */
    private String p_nick_name;
    private String p_user_id;
    private String msg_sex;
    private String msg_head_image;
    private String msg_nick_name;
    private String msg_user_id;
    private String msg_content;
    /**
     * msg_id is the only field that tells messages apart; nothing here enforces that it is unique.
     */
    private String msg_id;

    public String getMsg_add_time() {
        return msg_add_time;
    }

    public void setMsg_add_time(String msg_add_time) {
        this.msg_add_time = msg_add_time;
    }

    public String getP_nick_name() {
        return p_nick_name;
    }

    public void setP_nick_name(String p_nick_name) {
        this.p_nick_name = p_nick_name;
    }

    public String getP_user_id() {
        return p_user_id;
    }

    public void setP_user_id(String p_user_id) {
        this.p_user_id = p_user_id;
    }

    public String getMsg_sex() {
        return msg_sex;
    }

    public void setMsg_sex(String msg_sex) {
        this.msg_sex = msg_sex;
    }

    public String getMsg_head_image() {
        return msg_head_image;
    }

    public void setMsg_head_image(String msg_head_image) {
        this.msg_head_image = msg_head_image;
    }

    public String getMsg_nick_name() {
        return msg_nick_name;
    }

    public void setMsg_nick_name(String msg_nick_name) {
        this.msg_nick_name = msg_nick_name;
    }

    public String getMsg_user_id() {
        return msg_user_id;
    }

    public void setMsg_user_id(String msg_user_id) {
        this.msg_user_id = msg_user_id;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
}
