/*
 * Read-only pair of an answer option label and its text. It is Serializable, so whole instances
 * can be written out, for example into a Bundle.
 */
package com.albetia.universitylibrary.model;

import java.io.Serializable;

/**
 * 题目的选项
 */
public class AnswerListModel implements Serializable {
    private String answer_option;
    private String option_content;

    public String getAnswer_option() {
        return answer_option;
    }

    public String getOption_content() {
        return option_content;
    }
}
