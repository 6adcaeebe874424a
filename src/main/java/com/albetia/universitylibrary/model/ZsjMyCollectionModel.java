/*
 * One entry in a collection list: the collected book's id, name, cover and sale price, plus the
 * collect_id of the entry. All five values are Strings without defaults, so each getter returns
 * null until set.
 */
package com.albetia.universitylibrary.model;

public class ZsjMyCollectionModel {

/*    old_book_id	卖书ID
    collect_id	收藏ID
    old_book_name	书名
    thumb_img	封面
    sale_price	出售定价*/
    private String  old_book_id;
    private String  collect_id;
    private String  old_book_name;
    private String  thumb_img;
    /**
     * Text, not a number, so parse it before totals or sorting by price.
     */
    private String  sale_price;

    public String getOld_book_id() {
        return old_book_id;
    }

    public void setOld_book_id(String old_book_id) {
        this.old_book_id = old_book_id;
    }

    public String getCollect_id() {
        return collect_id;
    }

    public void setCollect_id(String collect_id) {
        this.collect_id = collect_id;
    }

    public String getOld_book_name() {
        return old_book_name;
    }

    public void setOld_book_name(String old_book_name) {
        this.old_book_name = old_book_name;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }
}
