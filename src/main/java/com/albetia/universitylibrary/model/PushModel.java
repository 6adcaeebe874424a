/*
 * Payload of one pass-through push message: title and body text, a type string, an id and a log
 * id. No setters exist, so the values stay as they were filled.
 */
package com.albetia.universitylibrary.model;

/**
 * 个推透传消息
 */
public class PushModel {
    private String title;
    private String content;
    private String type;
    private String id;
    private String logid;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getLogid() {
        return logid;
    }
}
