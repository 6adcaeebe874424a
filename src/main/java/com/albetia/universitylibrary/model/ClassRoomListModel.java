/*
 * Entry for one classroom in a list, holding its id, name and free seat count as Strings.
 * free_count is text, so callers must parse it before comparing or summing, and every field is
 * null until set.
 */
package com.albetia.universitylibrary.model;

public class ClassRoomListModel {
    private String class_room_id;
    private String class_room_name;
    private String free_count;//剩余空闲座位

    public String getClass_room_name() {
        return class_room_name;
    }

    public void setClass_room_name(String class_room_name) {
        this.class_room_name = class_room_name;
    }

    public String getClass_room_id() {
        return class_room_id;
    }

    public void setClass_room_id(String class_room_id) {
        this.class_room_id = class_room_id;
    }

    public String getFree_count() {
        return free_count;
    }

    public void setFree_count(String free_count) {
        this.free_count = free_count;
    }
}
