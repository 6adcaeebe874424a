/*
 * Holds one advert entry in six String fields with plain getters and setters, and also implements
 * CommonAdvertImageImp so code working through that interface can read image, type, id, link and
 * title from any implementing model. The interface methods are plain aliases onto the same fields:
 * they do no copying, conversion or null handling, so a field left unset reads as null either way.
 */
package com.albetia.universitylibrary.model;

import com.albetia.universitylibrary.imp.CommonAdvertImageImp;

/**
 * 首页广告
 *
 */
public class MainAdvertModel implements CommonAdvertImageImp{
    private String advert_id;
    private String advert_title;
    private String big_img;
    private String advert_type;
    private String key_id;
    private String link_url;

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getKey_id() {
        return key_id;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }

    public String getAdvert_type() {
        return advert_type;
    }

    public void setAdvert_type(String advert_type) {
        this.advert_type = advert_type;
    }

    public String getBig_img() {
        return big_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }
    public String getAdvert_title() {
        return advert_title;
    }

    public void setAdvert_title(String advert_title) {
        this.advert_title = advert_title;
    }
    public String getAdvert_id() {
        return advert_id;
    }

    public void setAdvert_id(String advert_id) {
        this.advert_id = advert_id;
    }

    @Override
    public String getImage() {
        return big_img;
    }

    @Override
    public String getType() {
        return advert_type;
    }

    @Override
    public String getId() {
        return key_id;
    }

    @Override
    public String getLinkUrl() {
        return link_url;
    }

    @Override
    public String getTitle() {
        return  advert_title;
    }
}
