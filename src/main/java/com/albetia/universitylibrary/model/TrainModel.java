/*
 * One training class with its name and id, plus the training items under it as TrainChildModel
 * entries. The child list starts empty, so a class with no items yields an empty list rather than
 * null.
 */
package com.albetia.universitylibrary.model;

import java.util.ArrayList;

public class TrainModel {
    /*	train_class_name	二级分类名称
    train_class_id	私教培训分类ID*/
    private String  train_class_name;
    private String  train_class_id;
    /**
     * The getter returns this list itself, so changes through it alter the class; the setter may
     * store null.
     */
    private ArrayList<TrainChildModel> child_train_list=new ArrayList<>();

    public String getTrain_class_name() {
        return train_class_name;
    }

    public void setTrain_class_name(String train_class_name) {
        this.train_class_name = train_class_name;
    }

    public String getTrain_class_id() {
        return train_class_id;
    }

    public void setTrain_class_id(String train_class_id) {
        this.train_class_id = train_class_id;
    }

    public ArrayList<TrainChildModel> getChild_train_list() {
        return child_train_list;
    }

    public void setChild_train_list(ArrayList<TrainChildModel> child_train_list) {
        this.child_train_list = child_train_list;
    }
}
