/*
 * Carries the user id, caption text and picture URL string needed to publish a picture-campus
 * post. It only stores these values and checks none of them.
 */
package com.coder.fouryear.valuebean.picturecampus.in;

import java.io.Serializable;

/**
 * 功能：发布照片文化墙需要的信息的对象
 */
public class PublishPicCampusInBean implements Serializable {

    private static final long serialVersionUID = -6673455974830227514L;

    /**
     * Boxed Long, so a missing user id stays null; code that unboxes it must handle that.
     */
    private Long userId;

    private String picCampusText;

    private String picUrls;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getPicCampusText() {
        return picCampusText;
    }

    public void setPicCampusText(String picCampusText) {
        this.picCampusText = picCampusText;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
    }
}
