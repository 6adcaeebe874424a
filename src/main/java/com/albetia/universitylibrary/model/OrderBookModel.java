/*
 * Holds one book line of an order, as a shopping-cart entry with price, quantity, stock, image,
 * name and selection flag, all as Strings. It can be built empty and filled through setters, or
 * built in one call through the eight-argument constructor. It is Serializable with no declared
 * serialVersionUID, so changing the fields changes the computed one.
 */
package com.albetia.universitylibrary.model;

import java.io.Serializable;

/**
 * 确认订单典籍列表
 *
 */
public class OrderBookModel implements Serializable{
    private String shop_cart_id;//购物车id
    private String sale_price;//销售价
    /**
     * buy_num and stock_num are both text, and nothing here keeps buy_num within stock_num;
     * callers that change the quantity must parse and check it.
     */
    private String buy_num;//购买数量
    private String thumb_img;//图片
    private String old_book_name;//书名
    private String old_book_id;//旧书id
    /**
     * Kept as a String, so the selected state is whatever text callers compare against; this class
     * does not interpret it.
     */
    private String is_selector;//是否选中
    private String stock_num;//库存

    public String getShop_cart_id() {
        return shop_cart_id;
    }

    public void setShop_cart_id(String shop_cart_id) {
        this.shop_cart_id = shop_cart_id;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public String getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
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
    public String getIs_selector() {
        return is_selector;
    }

    public void setIs_selector(String is_selector) {
        this.is_selector = is_selector;
    }

    public String getStock_num() {
        return stock_num;
    }

    public void setStock_num(String stock_num) {
        this.stock_num = stock_num;
    }

    /**
     * Leaves every field null; fill them through the setters before reading any value.
     */
    public OrderBookModel() {
        super();
    }

    /**
     * Arguments are taken in field order. Because all eight are String, swapping two still
     * compiles: new OrderBookModel("12", "9.50", "2", …) sets shop_cart_id to "12", sale_price to
     * "9.50" and buy_num to "2", so a wrong order only shows up at run time.
     */
    public OrderBookModel(String shop_cart_id, String sale_price, String buy_num, String thumb_img, String old_book_name, String old_book_id, String is_selector, String stock_num) {
        super();
        this.shop_cart_id = shop_cart_id;
        this.sale_price = sale_price;
        this.buy_num = buy_num;
        this.thumb_img = thumb_img;
        this.old_book_name = old_book_name;
        this.old_book_id = old_book_id;
        this.is_selector = is_selector;
        this.stock_num = stock_num;
    }
}
