/*
 * Carries the user id, text and picture URL string needed to publish a campus-known post. It only
 * stores these values and checks none of them.
 */
package com.coder.fouryear.valuebean.campusknown.in;

import java.io.Serializable;

/**
 * 功能：发布校园趣闻需要的信息的对象
 */
public class PublishCampusKnownInBean implements Serializable {

    private static final long serialVersionUID = -5500113449270081848L;

    /**
     * Boxed Long, so a missing user id stays null rather than 0; code that unboxes it must handle
     * that.
     */
    private Long userId;

    private String campusKnownText;

    private String picUrls;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getCampusKnownText() {
        return campusKnownText;
    }

    public void setCampusKnownText(String campusKnownText) {
        this.campusKnownText = campusKnownText;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
    }
}
