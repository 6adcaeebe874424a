/*
 * Plain data holder for one listed book entry. It has ten string fields, and each is read and
 * written only through its own getter and setter pair. There is no validation or conversion, so
 * prices, counts and times stay as raw text, and any parsing is left to the code that reads them.
 */
package com.albetia.universitylibrary.model;

public class ZsjMysellModel {

	private String add_time;
	private String agingdegree_str;
	/**
	 * Both prices are strings, so comparing or adding them needs parsing first; null or empty
	 * values are stored exactly as given.
	 */
	private String sale_price;
	private String market_price;
	private String publish_house;
	private String author;
	private String thumb_img;
	private String old_book_name;
	private String old_book_id;
	/**
	 * Declared last but with the first accessor pair; the order of fields and methods has no
	 * effect on behaviour.
	 */
	private String sale_num;

	public String getSale_num() {
		return sale_num;
	}

	public void setSale_num(String sale_num) {
		this.sale_num = sale_num;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getAgingdegree_str() {
		return agingdegree_str;
	}

	public void setAgingdegree_str(String agingdegree_str) {
		this.agingdegree_str = agingdegree_str;
	}

	public String getSale_price() {
		return sale_price;
	}

	public void setSale_price(String sale_price) {
		this.sale_price = sale_price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getPublish_house() {
		return publish_house;
	}

	public void setPublish_house(String publish_house) {
		this.publish_house = publish_house;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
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

}
