/*
 * Carries a comment on a picture-campus post: the commenting user, the post it targets and the
 * comment text.
 */
package com.coder.fouryear.valuebean.picturecampus.in;

import java.io.Serializable;

/**
 * 功能：评论照片文化墙的输入对象
 */
public class CommentPicCampusInBean implements Serializable {

    private static final long serialVersionUID = -5653389757939832435L;

    /**
     * Both ids are primitive longs, so unset values read as 0 rather than null, unlike the boxed
     * userId in the publish beans.
     */
    private long userId;

    private long picCampusId;

    private String commentText;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getPicCampusId() {
        return picCampusId;
    }

    public void setPicCampusId(long picCampusId) {
        this.picCampusId = picCampusId;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }
}
