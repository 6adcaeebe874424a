/*
 * Page model holding an article's title, content, class id and name, school id, add time and
 * comment count, plus a gallery of LibraryIntroduceGalleryListModel entries. Compared with
 * ConventionModel it has no train_id field and uses the plainer gallery type, so its gallery items
 * are not Serializable and have no isEmpty check. Scalar fields start as null, while gallery_list
 * starts as an empty ArrayList.
 */
package com.albetia.universitylibrary.model;

import java.util.ArrayList;

public class LibraryIntroduceModel {

    private String train_title;
    private String train_content;
    private String train_class_id;
    private String train_class_name;
    private String school_id;

    private String add_time;
    private String comment_count;
    private ArrayList<LibraryIntroduceGalleryListModel> gallery_list = new ArrayList<>();

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getTrain_class_id() {
        return train_class_id;
    }

    public void setTrain_class_id(String train_class_id) {
        this.train_class_id = train_class_id;
    }

    public String getTrain_title() {
        return train_title;
    }

    public void setTrain_title(String train_title) {
        this.train_title = train_title;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getTrain_content() {
        return train_content;
    }

    public void setTrain_content(String train_content) {
        this.train_content = train_content;
    }

    public String getTrain_class_name() {
        return train_class_name;
    }

    public void setTrain_class_name(String train_class_name) {
        this.train_class_name = train_class_name;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public ArrayList<LibraryIntroduceGalleryListModel> getGallery_list() {
        return gallery_list;
    }

    /**
     * Swaps in the given list without copying, so later changes to it show here and a null
     * argument makes getGallery_list return null.
     */
    public void setGallery_list(ArrayList<LibraryIntroduceGalleryListModel> gallery_list) {
        this.gallery_list = gallery_list;
    }
}
