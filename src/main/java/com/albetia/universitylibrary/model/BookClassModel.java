/*
 * Book category with a name and an id, usable wherever a BaseRegionClassImp is expected. getID
 * returns book_class_id and getName returns book_class_name, so the interface getters and the
 * field getters read the same values.
 */
package com.albetia.universitylibrary.model;

import com.albetia.universitylibrary.imp.BaseRegionClassImp;

public class BookClassModel implements BaseRegionClassImp {

    private String book_class_name;

    private String book_class_id;

    /**
     * Takes the name before the id; swapping the arguments would silently put each value in the
     * other's field.
     */
    public BookClassModel(String book_class_name, String book_class_id) {
        super();
        this.book_class_name = book_class_name;
        this.book_class_id = book_class_id;
    }

    /**
     * Leaves both fields null, so getID and getName return null until the setters run.
     */
    public BookClassModel() {
        super();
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
    public String getID() {
        return book_class_id;
    }

    @Override
    public String getName() {
        return book_class_name;
    }
}
