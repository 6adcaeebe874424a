/*
 * Gallery entry used by LibraryIntroduceModel, with the same five String fields as GrallyItemModel
 * but none of its extras: it is not Serializable, does not implement HHSmallBigImageImp and has no
 * isEmpty check. Each field is null until its setter runs.
 */
package com.albetia.universitylibrary.model;

public class LibraryIntroduceGalleryListModel {

    private String train_gallery_id;
    private String train_id;
    private String big_img;
    private String train_gallery_type;
    private String link_url;

    public String getTrain_gallery_id() {
        return train_gallery_id;
    }

    public void setTrain_gallery_id(String train_gallery_id) {
        this.train_gallery_id = train_gallery_id;
    }

    public String getTrain_id() {
        return train_id;
    }

    public void setTrain_id(String train_id) {
        this.train_id = train_id;
    }

    public String getBig_img() {
        return big_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }

    public String getTrain_gallery_type() {
        return train_gallery_type;
    }

    public void setTrain_gallery_type(String train_gallery_type) {
        this.train_gallery_type = train_gallery_type;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
}
