/*
 * One table: number, id, type and the seats on it as SeatModel items. The seat list starts empty,
 * so a table with no seats returns an empty list.
 */
package com.albetia.universitylibrary.model;

import java.util.ArrayList;

public class TableModel {

    private String table_no;
    private String table_id;
    private String table_type;
    /**
     * The getter returns this list itself, so edits through it change the table; the setter may
     * replace it with null.
     */
    private ArrayList<SeatModel> seat_list=new ArrayList<>();

    public ArrayList<SeatModel> getSeat_list() {
        return seat_list;
    }

    public void setSeat_list(ArrayList<SeatModel> seat_list) {
        this.seat_list = seat_list;
    }

    public String getTable_type() {
        return table_type;
    }

    public void setTable_type(String table_type) {
        this.table_type = table_type;
    }

    public String getTable_no() {
        return table_no;
    }

    public void setTable_no(String table_no) {
        this.table_no = table_no;
    }

    public String getTable_id() {
        return table_id;
    }

    public void setTable_id(String table_id) {
        this.table_id = table_id;
    }
}
