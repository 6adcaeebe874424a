/*
 * One training item: title, id and the id of the class it belongs to. TrainModel stores these in
 * child_train_list under a field also named train_class_id.
 */
package com.albetia.universitylibrary.model;

public class TrainChildModel {

    /*    train_title	私教课内容
    train_id	私教课ID
    train_class_id	分类ID*/
    private String  train_title;
    /**
     * All three fields are Strings with no defaults.
     */
    private String  train_id;
    private String  train_class_id;

    public String getTrain_title() {
        return train_title;
    }

    public void setTrain_title(String train_title) {
        this.train_title = train_title;
    }

    public String getTrain_id() {
        return train_id;
    }

    public void setTrain_id(String train_id) {
        this.train_id = train_id;
    }

    public String getTrain_class_id() {
        return train_class_id;
    }

    public void setTrain_class_id(String train_class_id) {
        this.train_class_id = train_class_id;
    }
}
