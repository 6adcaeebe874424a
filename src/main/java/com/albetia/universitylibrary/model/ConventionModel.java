/*
 * Model of one training item: title, id, content, class id and name, school id, add time, comment
 * count and a gallery of GrallyItemModel images. All scalar fields are Strings with no defaults,
 * so each getter returns null until set. gallery_list starts as an empty ArrayList and
 * getGallery_list returns that same list, so adding to it changes this model; setGallery_list
 * replaces the reference without copying. GrallyItemModel.isEmpty treats an entry whose train_id
 * is null or "" as empty.
 */
package com.albetia.universitylibrary.model;

import java.util.ArrayList;

public class ConventionModel {

    private String train_title;
    private String train_id;

    private String train_content;
    private String train_class_id;
    private String train_class_name;
    private String school_id;

    private String add_time;
    private String comment_count;
    /**
     * Each gallery item carries its own train_id; nothing here checks that it matches this model's
     * train_id.
     */
    private ArrayList<GrallyItemModel> gallery_list = new ArrayList<>();

    public String getTrain_class_name() {
        return train_class_name;
    }

    public void setTrain_class_name(String train_class_name) {
        this.train_class_name = train_class_name;
    }

    public String getTrain_content() {
        return train_content;
    }

    public void setTrain_content(String train_content) {
        this.train_content = train_content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getTrain_title() {
        return train_title;
    }

    public void setTrain_title(String train_title) {
        this.train_title = train_title;
    }

    public String getTrain_class_id() {
        return train_class_id;
    }

    public void setTrain_class_id(String train_class_id) {
        this.train_class_id = train_class_id;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getTrain_id() {
        return train_id;
    }

    public void setTrain_id(String train_id) {
        this.train_id = train_id;
    }

    public ArrayList<GrallyItemModel> getGallery_list() {
        return gallery_list;
    }

    public void setGallery_list(ArrayList<GrallyItemModel> gallery_list) {
        this.gallery_list = gallery_list;
    }
}
