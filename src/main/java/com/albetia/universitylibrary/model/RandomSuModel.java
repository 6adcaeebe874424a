/*
 * Pairs a classroom (name and id) with one seat (seat_id and seat_sn) as a single value. It
 * implements Serializable, and all four fields are Strings, so the whole object goes through Java
 * serialization without extra handling.
 */
package com.albetia.universitylibrary.model;

import java.io.Serializable;

public class RandomSuModel implements Serializable {
    private String  class_room_name;
    private String  class_room_id;
    /**
     * seat_id and seat_sn are separate values; either may be set without the other.
     */
    private String seat_id;
    private String seat_sn;

    public String getSeat_sn() {
        return seat_sn;
    }

    public void setSeat_sn(String seat_sn) {
        this.seat_sn = seat_sn;
    }

    public String getSeat_id() {
        return seat_id;
    }

    public void setSeat_id(String seat_id) {
        this.seat_id = seat_id;
    }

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
}
