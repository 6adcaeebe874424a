/*
 * One system message with an id, title, body, time added, type image and a state. state is the
 * only field with a setter, so it can be changed in place after loading without refetching the
 * message.
 */
package com.albetia.universitylibrary.model;

/**
 * 系统消息
 */
public class MySystemMsgModel {
    private String system_id;
    private String title;
    private String content;
    private String add_time;
    private String type_img;
    private String state;

    public String getSystem_id() {
        return system_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getType_img() {
        return type_img;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
