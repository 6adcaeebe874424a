/*
 * Serializable model of one quiz question: its title, correct option, explanation, type, whether
 * and how it was answered, whether that answer was right, and its AnswerListModel options. The
 * option list starts as an empty ArrayList, so getAnswer_content_list returns a non-null list
 * until setAnswer_content_list is passed null. Scalar fields start as null, and every value is a
 * String, so type and flag codes must be compared as text.
 */
package com.albetia.universitylibrary.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerContentListModel implements Serializable {
    private String answer_id;
    private String answer_title;
    private String right_option;//正确答案
    private String answer_resolve;//答案解析
    private String answer_type;//答案类型   //1:单选题   2:多选题  3:判断题
    private String is_answer;//是否作答  0否  1是
    /**
     * Nothing here splits or joins this value; callers build and parse the underscore-separated
     * form themselves, e.g. "1_3" split on "_" gives two choices.
     */
    private String choose_answer;//用信号左开的分割方式  1_2_3_4这样字样
    /**
     * Serializing this object also serializes the list's elements, so writing it throws
     * NotSerializableException once the list holds an element that is not Serializable.
     */
    private ArrayList<AnswerListModel> answer_content_list = new ArrayList<>();
    /**
     * No format is fixed here for this flag, unlike is_answer, whose 0/1 values are noted above.
     */
    private String is_true;//是否判断正确

    public String getIs_true() {
        return is_true;
    }

    public void setIs_true(String is_true) {
        this.is_true = is_true;
    }

    public String getChoose_answer() {
        return choose_answer;
    }

    public void setChoose_answer(String choose_answer) {
        this.choose_answer = choose_answer;
    }

    public String getIs_answer() {
        return is_answer;
    }

    public void setIs_answer(String is_answer) {
        this.is_answer = is_answer;
    }

    public String getAnswer_type() {
        return answer_type;
    }

    public void setAnswer_type(String answer_type) {
        this.answer_type = answer_type;
    }

    public String getAnswer_resolve() {
        return answer_resolve;
    }

    public void setAnswer_resolve(String answer_resolve) {
        this.answer_resolve = answer_resolve;
    }

    public String getRight_option() {
        return right_option;
    }

    public void setRight_option(String right_option) {
        this.right_option = right_option;
    }

    public String getAnswer_title() {
        return answer_title;
    }

    public void setAnswer_title(String answer_title) {
        this.answer_title = answer_title;
    }

    public String getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public ArrayList<AnswerListModel> getAnswer_content_list() {
        return answer_content_list;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through this
     * object; passing null makes the getter return null.
     */
    public void setAnswer_content_list(ArrayList<AnswerListModel> answer_content_list) {
        this.answer_content_list = answer_content_list;
    }
}
