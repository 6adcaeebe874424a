/*
 * Carries one purchased line of an order: book id, name, thumbnail, quantity and sale price.
 * Quantity and price are Strings, so totals need parsing first. No field has a default, so each
 * getter returns null until its setter runs.
 */
package com.albetia.universitylibrary.model;

public class OrderDetailBookModel {
    private String old_book_id;
    /**
     * Kept as text; a line total is buy_num times sale_price only after both are parsed to
     * numbers.
     */
    private String buy_num;
    private String sale_price;
    private String old_book_name;
    private String thumb_img;

    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public String getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public String getOld_book_name() {
        return old_book_name;
    }

    public void setOld_book_name(String old_book_name) {
        this.old_book_name = old_book_name;
    }

    public String getOld_book_id() {
        return old_book_id;
    }

    public void setOld_book_id(String old_book_id) {
        this.old_book_id = old_book_id;
    }
}
