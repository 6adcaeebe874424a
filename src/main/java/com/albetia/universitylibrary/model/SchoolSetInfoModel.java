/*
 * Carries one school's settings for two activities: a question count and tips, and a quiz with its
 * own count, tips, duration and start and end times. is_quiz and is_test are String flags.
 * school_id ties the settings to a school, and school_setting_id names this settings record.
 * Nothing is parsed or validated, so times and counts stay as the server sent them.
 */
package com.albetia.universitylibrary.model;

public class SchoolSetInfoModel {

    /**
     * question_num and question_tips form one pair; quiz_question_num and quiz_question_tips below
     * form a separate quiz pair.
     */
    private String question_num;
    private String question_tips;
    /**
     * quiz_time is held apart from quiz_start_time and quiz_end_time, and nothing here checks that
     * they agree.
     */
    private String quiz_time;
    private String quiz_end_time;
    private String  quiz_start_time;
    private String  quiz_question_tips;
    private String  quiz_question_num;
    /**
     * String flags; their values are set and read elsewhere.
     */
    private String is_quiz;
    private String is_test;
    private String school_id;
    private String school_setting_id;

    public String getIs_test() {
        return is_test;
    }

    public void setIs_test(String is_test) {
        this.is_test = is_test;
    }

    public String getIs_quiz() {
        return is_quiz;
    }

    public void setIs_quiz(String is_quiz) {
        this.is_quiz = is_quiz;
    }

    public String getQuiz_question_num() {
        return quiz_question_num;
    }

    public void setQuiz_question_num(String quiz_question_num) {
        this.quiz_question_num = quiz_question_num;
    }

    public String getQuiz_question_tips() {
        return quiz_question_tips;
    }

    public void setQuiz_question_tips(String quiz_question_tips) {
        this.quiz_question_tips = quiz_question_tips;
    }

    public String getQuiz_start_time() {
        return quiz_start_time;
    }

    public void setQuiz_start_time(String quiz_start_time) {
        this.quiz_start_time = quiz_start_time;
    }

    public String getQuiz_end_time() {
        return quiz_end_time;
    }

    public void setQuiz_end_time(String quiz_end_time) {
        this.quiz_end_time = quiz_end_time;
    }

    public String getQuiz_time() {
        return quiz_time;
    }

    public void setQuiz_time(String quiz_time) {
        this.quiz_time = quiz_time;
    }

    public String getQuestion_tips() {
        return question_tips;
    }

    public void setQuestion_tips(String question_tips) {
        this.question_tips = question_tips;
    }

    public String getQuestion_num() {
        return question_num;
    }

    public void setQuestion_num(String question_num) {
        this.question_num = question_num;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getSchool_setting_id() {
        return school_setting_id;
    }

    public void setSchool_setting_id(String school_setting_id) {
        this.school_setting_id = school_setting_id;
    }
}
