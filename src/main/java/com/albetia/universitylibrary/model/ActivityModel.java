/*
 * Data holder for one activity notice: its title, id, big_img value and comment count. Every
 * value, the count included, is stored as a String, so callers must parse comment_count themselves
 * before doing arithmetic. No field has a default, so each getter returns null until set.
 */
package com.albetia.universitylibrary.model;

public class ActivityModel {


	private String big_img;
	private String comment_count;
	private String activity_notice_title;
	private String activity_notice_id;

	public String getBig_img() {
		return big_img;
	}

	public void setBig_img(String big_img) {
		this.big_img = big_img;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getActivity_notice_title() {
		return activity_notice_title;
	}

	public void setActivity_notice_title(String activity_notice_title) {
		this.activity_notice_title = activity_notice_title;
	}

	public String getActivity_notice_id() {
		return activity_notice_id;
	}

	public void setActivity_notice_id(String activity_notice_id) {
		this.activity_notice_id = activity_notice_id;
	}
}
