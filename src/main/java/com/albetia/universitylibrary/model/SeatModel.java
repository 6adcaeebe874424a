/*
 * One seat at a table: its id, number, QR code address, free state and sex, all as server Strings.
 * It also carries a local boolean selection state.
 */
package com.albetia.universitylibrary.model;

import com.albetia.hhbaseutils.imp.Ignore;

public class SeatModel{
    private String seat_id;  //	座位ID
    private String seat_sn;  //	座位编号
    private String qr_code_url;  //	二维码地址
    /**
     * A String, not a boolean; its meaning depends on the values the server sends.
     */
    private String is_free;
    private String  sex;
    /**
     * The only non-String field; it starts false and carries the project's Ignore annotation.
     */
    @Ignore
    private boolean isSelect=false;
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getQr_code_url() {
        return qr_code_url;
    }

    public void setQr_code_url(String qr_code_url) {
        this.qr_code_url = qr_code_url;
    }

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

    /**
     * Boolean accessors named isSelect and setSelect, wrapping the isSelect field.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
