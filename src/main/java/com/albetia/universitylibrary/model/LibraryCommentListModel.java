/*
 * One comment row: the comment text, the time it was added, and the commenter's nickname and
 * avatar, all held as strings with getters only.
 */
package com.albetia.universitylibrary.model;

/**
 * 评论列表
 */
public class LibraryCommentListModel {
    private String comment_content;
    private String add_time;
    private String nick_name;
    private String head_image;

    public String getComment_content() {
        return comment_content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getHead_image() {
        return head_image;
    }
}
