/*
 * Holds one book category (id, image and name) and exposes it through FilterCondition so filter
 * code can list categories by id and name alone. It is also Serializable, with no declared
 * serialVersionUID, so changing the fields changes the computed one.
 */
package com.albetia.universitylibrary.model;

import com.albetia.universitylibrary.imp.FilterCondition;

import java.io.Serializable;

/**
 * 旧书分类
 *
 */
public class OldBookClassModel implements FilterCondition,Serializable{
    private String book_class_id;
    private String book_class_img;
    private String book_class_name;

    public String getBook_class_img() {
        return book_class_img;
    }

    public void setBook_class_img(String book_class_img) {
        this.book_class_img = book_class_img;
    }
    public String getBook_class_name() {
        return book_class_name;
    }

    public void setBook_class_name(String book_class_name) {
        this.book_class_name = book_class_name;
    }
    public String getBook_class_id() {
        return book_class_id;
    }

    public void setBook_class_id(String book_class_id) {
        this.book_class_id = book_class_id;
    }


    @Override
    public String getId() {
        return book_class_id;
    }

    @Override
    public String getName() {
        return book_class_name;
    }
}
