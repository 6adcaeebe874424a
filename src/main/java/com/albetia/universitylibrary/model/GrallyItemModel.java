/*
 * Serializable gallery slide that also serves as an HHSmallBigImageImp. getDefaultImage and
 * getBigImage both return big_img, so the default and big image are always the same value. isEmpty
 * judges an item by train_id alone, so an item with a big_img but no train_id still counts as
 * empty.
 */
package com.albetia.universitylibrary.model;

import android.text.TextUtils;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

import java.io.Serializable;

public class GrallyItemModel implements HHSmallBigImageImp, Serializable{

    private String train_gallery_id;
    private String train_id;
    private String big_img;
    private String train_gallery_type;//轮播类型 广告类型 1:公告 2:活动 3:培训
    private String link_url;//链接的URL

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getTrain_gallery_type() {
        return train_gallery_type;
    }

    public void setTrain_gallery_type(String train_gallery_type) {
        this.train_gallery_type = train_gallery_type;
    }

    public String getBig_img() {
        return big_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }

    public String getTrain_id() {
        return train_id;
    }

    public void setTrain_id(String train_id) {
        this.train_id = train_id;
    }

    public String getTrain_gallery_id() {
        return train_gallery_id;
    }

    public void setTrain_gallery_id(String train_gallery_id) {
        this.train_gallery_id = train_gallery_id;
    }

    @Override
    public String getDefaultImage() {
        return big_img;
    }

    @Override
    public String getBigImage() {
        return big_img;
    }

    /**
     * TextUtils.isEmpty is true for both null and a zero-length string: train_id null or "" yields
     * true, "12" yields false, and a blank " " yields false.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(train_id);
    }
}
